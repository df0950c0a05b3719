/*
 * Opens or closes the search bar depending on the bar's current visibility, so the listener keeps
 * no state of its own.
 */
package ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.dialogs.AppUtils
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.hydrapro.R

/**
 * The stream screen's search icon: opens the search bar with an empty field, or closes it and
 * shows the whole list again (the icon turns into a cancel button while the bar is open).
 */
class SearchClickAction(private val activity: StreamActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.hideKeyboard(activity, view)
        val bar = activity.findViewById<View?>(R.id.rl_search_appbar)
        val icon = activity.findViewById<ImageView?>(R.id.ivSearch)
        // A missing bar reads as not visible, so the open branch runs and its null-safe calls
        // change nothing.
        if (bar?.visibility == View.VISIBLE) {
            bar.visibility = View.GONE
            // Passing an empty query brings back the full list as the bar closes.
            StreamActivity.applySearch(activity, "")
            icon?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_search))
            // Focus returns to the icon, so keyboard or remote navigation continues from there.
            icon?.requestFocus()
        } else {
            bar?.visibility = View.VISIBLE
            activity.findViewById<EditText?>(R.id.et_searchText)?.apply {
                setText("")
                requestFocus()
            }
            icon?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cancel))
            // Pressing down from the icon moves focus into the search field.
            icon?.nextFocusDownId = R.id.et_searchText
        }
    }
}
