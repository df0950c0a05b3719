/*
 * Resets the category list when the search text becomes blank by running CategoryAdapter's filter
 * with an empty query; other edits are left to other code.
 */
package app.category

import android.text.Editable
import android.text.TextWatcher
import app.adapters.CategoryAdapter

class SearchTextWatcher(private val fragment: StreamCategoryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is skipped, and text made only of whitespace counts as blank.
        if (s != null && s.isBlank()) {
            fragment.categoryAdapter?.let {
                CategoryAdapter.CategoryFilter(it).filter("")
            }
        }
    }
}
