/*
 * Toggles the fragment's search bar on click, with isPending as the open state. Closing hides the
 * bar, resets the search and restores the search icon with focus. Opening clears and focuses the
 * text field, swaps in a cancel icon and shows the bar. The keyboard is hidden first in both
 * cases.
 */
package app.category

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.dialogs.AppUtils
import com.velbevel.hydrapro.R

class SearchToggleHandler(private val fragment: StreamFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        AppUtils.hideKeyboard(fragment.context, view)
        val binding = fragment.binding
        // isPending being true means the bar is open, so this branch closes it.
        if (fragment.isPending) {
            fragment.isPending = !fragment.isPending
            val relativeLayout = binding.root.findViewById<RelativeLayout>(R.id.rl_search_appbar)
            relativeLayout?.visibility = View.GONE
            fragment.applySearch("")
            val ivSearch = binding.root.findViewById<ImageView>(R.id.ivSearch)
            if (ivSearch != null) {
                ivSearch.requestFocus()
                ivSearch.requestFocusFromTouch()
                ivSearch.setImageDrawable(
                    ContextCompat.getDrawable(
                        ivSearch.context,
                        R.drawable.ic_search
                    )
                )
            }
        } else {
            fragment.isPending = !fragment.isPending
            // If the view or the field is missing, calling toString on the null text yields
            // "null". Its length of 4 passes the check, so applySearch("") still runs.
            val query = fragment.view?.findViewById<EditText>(R.id.et_searchText)?.text.toString()
            if (query.length > 0) {
                fragment.applySearch("")
            }
            val searchField = binding.root.findViewById<EditText>(R.id.et_searchText)
            if (searchField != null) {
                searchField.setText("")
                searchField.isFocusable = true
                searchField.requestFocus()
                searchField.requestFocusFromTouch()
            }
            val ivSearch = binding.root.findViewById<ImageView>(R.id.ivSearch)
            if (ivSearch != null) {
                ivSearch.setImageDrawable(
                    ContextCompat.getDrawable(
                        ivSearch.context,
                        R.drawable.ic_cancel
                    )
                )
                // Pressing down from the icon moves focus into the text field.
                ivSearch.nextFocusDownId = R.id.et_searchText
            }
            val relativeLayout2 = binding.root.findViewById<RelativeLayout>(R.id.rl_search_appbar)
            relativeLayout2?.visibility = View.VISIBLE
        }
    }
}
