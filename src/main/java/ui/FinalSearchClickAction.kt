/*
 * Dismisses the keyboard, then passes the search field's text to StreamActivity.applySearch.
 */
package ui

import android.view.View
import android.widget.EditText
import app.dialogs.AppUtils
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.hydrapro.R

/** The search bar's search button: hides the keyboard and filters the streams by the typed text. */
class FinalSearchClickAction(private val activity: StreamActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.hideKeyboard(activity, view)
        // A missing field or null text searches with an empty string, the same value that
        // SearchClickAction passes to show the whole list.
        val text = activity.findViewById<EditText?>(R.id.et_searchText)?.text?.toString() ?: ""
        StreamActivity.applySearch(activity, text)
    }
}
