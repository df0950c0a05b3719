/*
 * Keeps at most one progress dialog in a shared field. show closes any earlier dialog first, and
 * dismiss and hide both close the dialog and drop the reference, so the next show starts fresh.
 */
package app.dialogs

import android.app.ProgressDialog
import android.content.Context
import com.velbevel.hydrapro.R

/** The one "please wait" dialog shown while a screen loads. */
@Suppress("DEPRECATION")
object ProgressDialogHelper {
    private var dialog: ProgressDialog? = null

    /** Shows the dialog over [context], an activity, in place of one still open. */
    @JvmStatic
    fun show(context: Context) {
        dismiss()
        dialog = ProgressDialog(context).apply {
            setMessage(context.getString(R.string.please_wait))
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun dismiss() {
        try {
            dialog?.takeIf { it.isShowing }?.dismiss()
        } catch (e: IllegalArgumentException) {
            // The activity has already gone, taking its window with it.
        }
        // Cleared even when dismissing threw, so no dialog tied to a finished activity stays
        // referenced.
        dialog = null
    }

    @JvmStatic
    fun hide() = dismiss()
}
