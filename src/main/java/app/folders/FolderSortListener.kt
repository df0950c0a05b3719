/*
 * Stores a chosen sort value under "foldersort" and then reloads the fragment's folders.
 */
package app.folders

import app.listeners.SortChangeListener
import app.prefs.AppPreferences

class FolderSortListener(
    val fragment: FolderListFragment
) : SortChangeListener {

    override fun onSortChanged(sort: Int) {
        AppPreferences.editor?.putInt("foldersort", sort)
        AppPreferences.editor?.apply()

        fragment.loadFolders()
    }
}
