/*
 * Builds two small modal dialogs with the shared Dialogs helper and wires their buttons to the
 * app's generic click-listener classes, each given a kind constant for the choice it carries. The
 * resume dialog cannot be closed by the back key or an outside tap, so it ends through one of its
 * three buttons. The sort dialog's OK hands the radio group to its listener, and Cancel only
 * dismisses it.
 */
package dialogs

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.adapters.ActionClickListener2
import app.adapters.DialogClickListener
import app.adapters.MultiActionClickListener
import app.adapters.PlayerClickListener
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.Dialogs
import app.listeners.ResumeChoiceListener
import app.listeners.SortChangeListener
import com.velbevel.hydrapro.R

/** The players' resume question and the local media list's sort order. */
object ResumeDialogs {

    /** Start over (choice 1), resume (2) or go back (3): the listener gets the choice. */
    @JvmStatic
    fun showResumeDialog(context: Context, title: String?, listener: ResumeChoiceListener?) {
        val dialog = Dialogs.createDialog(context, R.layout.resume_dialog)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_title)?.text = title ?: ""
        val startOver = dialog.findViewById<Button>(R.id.btn_negative)
        val resume = dialog.findViewById<Button>(R.id.btn_positive)
        val back = dialog.findViewById<Button>(R.id.btn_back)
        // Each button gets its own listener class and kind, but all three receive the same
        // listener and dialog.
        startOver.setOnClickListener(MultiActionClickListener(listener, dialog, START_OVER))
        resume.setOnClickListener(ActionClickListener2(listener, dialog, RESUME))
        back.setOnClickListener(PlayerClickListener(listener, dialog, BACK))
        for (button in listOf(startOver, resume, back)) {
            button.onFocusChangeListener = ButtonFocusChangeListener(button, context)
        }
        dialog.show()
        // Resume starts with focus after show, so pressing select at once resumes.
        resume.requestFocus()
    }

    /** Default (0), A to Z (1) or Z to A (2), starting from the order given. */
    @JvmStatic
    fun showSortDialog(context: Context, order: Int, listener: SortChangeListener) {
        val dialog = Dialogs.createDialog(context, R.layout.sort_alert_box)
        // The shared layout has more options; only Default, A to Z and Z to A stay visible.
        for (id in intArrayOf(R.id.rb_top_added, R.id.rb_channel_asc, R.id.rb_channel_desc)) {
            dialog.findViewById<View>(id)?.visibility = View.GONE
        }
        // Any order other than 1 or 2, for example a stored 5, preselects Default.
        val checked = when (order) {
            1 -> R.id.rb_atoz
            2 -> R.id.rb_ztoa
            else -> R.id.rb_Default
        }
        dialog.findViewById<RadioButton>(checked)?.isChecked = true
        val group = dialog.findViewById<RadioGroup>(R.id.rg_radiogroup)
        // The listener receives the radio group itself, so the checked option is read when OK is
        // tapped and not here.
        dialog.findViewById<Button>(R.id.btn_positive).setOnClickListener(DialogClickListener(group, listener, dialog, 2))
        dialog.findViewById<Button>(R.id.btn_negative).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // The kinds of the shared click listeners that hand the choices on.
    private const val START_OVER = 11
    private const val RESUME = 9
    private const val BACK = 6
}
