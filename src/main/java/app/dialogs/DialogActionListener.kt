/*
 * Dismisses the dialog it was built with on every click of whatever view it is set on.
 */
package app.dialogs

import android.app.Dialog
import android.view.View

/**
 * The close and cancel buttons of the shared dialogs (kind 0 the guide, 1 the exit question, 2 the
 * sort, 3 the category list): each closes its dialog.
 */
class DialogActionListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) = dialog.dismiss()
}
