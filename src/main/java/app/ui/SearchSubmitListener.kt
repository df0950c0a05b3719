/*
 * Filters on every keystroke, not on submit: each text change runs a new CategoryFilter over the
 * activity's category adapter, and does nothing while that adapter is still null.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import app.adapters.CategoryAdapter
import com.velbevel.devplayer.activities.StreamActivity

/** The stream screen's category search: the side list keeps the categories whose name holds the text. */
class SearchSubmitListener(private val activity: StreamActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.categoryAdapter?.let { CategoryAdapter.CategoryFilter(it).filter(s) }
    }

    override fun afterTextChanged(s: Editable?) {}
}
