/*
 * Wraps the ConfirmListener in a DropListener and shows the dialog with the delete title and the
 * confirmation text. A cancel is swallowed, so the caller acts only on a confirmation.
 */
package app.prompts

import android.content.Context
import app.callbacks.DropListener
import app.confirm.ConfirmListener
import app.dialogs.Dialogs
import com.velbevel.hydrapro.R

/** Asks before an entry is deleted; the listener hears only a yes. */
fun showDeleteConfirmation(context: Context, listener: ConfirmListener) {
    Dialogs.showConfirmationDialog(
        context, context.getString(R.string.delete), context.getString(R.string.delete_confirmation),
        object : DropListener {
            // Nothing reaches the listener until the user confirms.
            override fun onConfirm() = listener.onConfirm()
            override fun onCancel() {}
        }
    )
}
