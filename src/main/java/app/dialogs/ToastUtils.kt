/*
 * Turns the app's millisecond durations into one of Android's two toast lengths and returns a
 * Toast that has not been shown. makeText, create, showToast and show all go through makeToast, so
 * every entry point only builds the toast.
 */
package app.dialogs

import android.content.Context
import android.widget.Toast

/**
 * Builds the app's toasts; the caller shows them. Callers pass a duration in milliseconds (2000
 * for notices, 3000 for errors) and a kind (1 notice, 3 error) that is not drawn differently.
 */
object ToastUtils {
    /**
     * Anything above 2000 ms becomes LENGTH_LONG. An error's 3000 gives long, while a notice's
     * 2000 (and 0 or a negative value) gives short.
     */
    @JvmStatic
    fun makeToast(context: Context, message: CharSequence?, duration: Int, kind: Int): Toast =
        Toast.makeText(context, message, if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)

    @JvmStatic
    fun makeText(context: Context, message: CharSequence?, duration: Int, kind: Int) =
        makeToast(context, message, duration, kind)

    @JvmStatic
    fun create(context: Context, message: CharSequence?, duration: Int, kind: Int) =
        makeToast(context, message, duration, kind)

    @JvmStatic
    fun showToast(context: Context, message: CharSequence?, duration: Int, kind: Int) =
        makeToast(context, message, duration, kind)

    @JvmStatic
    fun show(context: Context, message: CharSequence?, duration: Int, kind: Int) =
        makeToast(context, message, duration, kind)
}
