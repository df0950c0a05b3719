/*
 * Re-filters the folder adapter on every edit of the search field, passing the whole current text
 * and the no-data view; nothing happens while the fragment has no adapter.
 */
package app.folders

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import com.velbevel.hydrapro.R

class FolderSearchWatcher(
    val fragment: FolderListFragment
) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.adapter?.filter(s.toString(), fragment.findCachedView(R.id.ll_no_data_found) as LinearLayout)
    }
}
