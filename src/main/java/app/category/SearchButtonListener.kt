/*
 * Click handler that hides the keyboard and passes the host's search field text to applySearch.
 */
package app.category

import android.view.View
import android.widget.EditText
import app.dialogs.AppUtils
import com.velbevel.hydrapro.R

class SearchButtonListener(private val host: StreamFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        AppUtils.hideKeyboard(host.context, view)
        // If the field is not found, the text becomes the string "null".
        val s = (host.findCachedView(R.id.et_searchText) as EditText?)?.text.toString()
        host.applySearch(s)
    }
}
