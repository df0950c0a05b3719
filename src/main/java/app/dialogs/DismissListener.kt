package app.dialogs

import android.app.Dialog
import app.adapters.SeasonAdapter

/**
 * Implements SeasonDismissListener to dismiss the dialog.
 */
class DismissListener(val mDialog: Dialog) : SeasonAdapter.SeasonDismissListener {
    /**
     * Dismisses the dialog this listener was built with.
     */
    override fun onDismiss() {
        mDialog.dismiss()
    }
}
