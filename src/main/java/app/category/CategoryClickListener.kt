/*
 * Forwards a category pick to the stream fragment, then rebuilds the fragment's category list when
 * the small-view preference allows it.
 */
package app.category

import app.adapters.CategoryAdapter
import com.velbevel.devplayer.models.CategoryModel
import app.prefs.AppPreferences

class CategoryClickListener(private val searchFragment: StreamFragment) : CategoryAdapter.CategoryClickListener {
    override fun onCategorySelected(categoryModel: CategoryModel) {
        searchFragment.onCategorySelected(categoryModel)
        // Only an explicit false skips the rebuild. A null prefs object or a missing key counts as
        // true.
        if (AppPreferences.prefs?.getBoolean("isStreamSmallView", true) != false) {
            searchFragment.setupCategoryList()
        }
    }
}
