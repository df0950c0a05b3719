package app.dialogs

import android.app.Dialog
import app.callbacks.Callback
import app.models.AboutItem

/**
 * Wraps an existing callback and dismisses the dialog when a result is delivered.
 */
class DismissingCallback(
    private val callback: Callback,
    private val dialog: Dialog
) : Callback {
    override fun onResult(item: AboutItem) {
        // The callback runs before dismiss, so it still sees the dialog open.
        callback.onResult(item)
        dialog.dismiss()
    }
}
