/*
 * Reloads whichever fragment the dashboard shows now, through that kind's own reload method. A
 * StreamFragment gets needsRefresh set before refreshData is called, and any other fragment is
 * left alone.
 */
package app.ui

import app.callbacks.CategoryCallback
import app.category.CategoryFragment
import app.category.StreamCategoryFragment
import app.category.StreamFragment
import com.velbevel.devplayer.activities.DashboardActivity

/** The dashboard's sort dialog: a new order reloads the section's list, whichever form it has. */
class DashboardRefreshCallback(private val activity: DashboardActivity) : CategoryCallback {
    override fun onRefresh() {
        when (val fragment = activity.currentFragment) {
            is StreamFragment -> {
                fragment.needsRefresh = true
                fragment.refreshData()
            }
            is CategoryFragment -> fragment.refreshCategories()
            is StreamCategoryFragment -> fragment.reloadCategories()
        }
    }
}
