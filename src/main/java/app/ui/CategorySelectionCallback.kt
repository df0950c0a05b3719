/*
 * Forwards the chosen CategoryModel unchanged to StreamActivity.selectCategory and keeps no state
 * of its own.
 */
package app.ui

import app.adapters.CategoryAdapter
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel

/** Shows the streams of the category picked in the stream screen's category dialog. */
class CategorySelectionCallback(private val activity: StreamActivity) : CategoryAdapter.CategoryClickListener {
    override fun onCategorySelected(model: CategoryModel) {
        activity.selectCategory(model)
    }
}
