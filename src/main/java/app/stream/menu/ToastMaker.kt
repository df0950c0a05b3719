/*
 * Turns string resource ids into toasts through ToastUtils.makeToast using the held Context.
 * Normal messages use 2000 and 1, while errors use 3000 and 3. The playlist dialogs call these
 * through the shorter success and error names.
 */
package app.stream.menu

import android.content.Context
import app.dialogs.ToastUtils

class ToastMaker(
    val context: Context
) {

    fun getMessage(message: Int): String {
        return context.getString(message)
    }

    fun showShortToast(resId: Int) {
        ToastUtils.makeToast(
            context,
            context.getString(resId),
            2000,
            1
        ).show()
    }

    fun showErrorToast(resId: Int) {
        ToastUtils.makeToast(
            context,
            context.getString(resId),
            3000,
            3
        ).show()
    }

    /**
     * The extra is appended after a space. A null extra leaves the message with a trailing space.
     */
    fun showToast(resId: Int, extra: String?) {
        ToastUtils.makeToast(
            context,
            "${context.getString(resId)} ${extra ?: ""}",
            2000,
            1
        ).show()
    }

    /** The playlist dialogs' names for the two kinds. */
    fun showSuccess(resId: Int) = showShortToast(resId)

    fun showError(resId: Int) = showErrorToast(resId)
}
