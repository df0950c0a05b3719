/*
 * FolderLoadCallable runs the scan off the main thread and sorts the fragment's folderList in
 * place. The three click listeners each branch on a kind flag: they switch between list and grid,
 * open search or the sort dialog, and close search or leave the screen. showAs stores the layout
 * choice first, then refreshes the toggle and reloads the folders.
 */
package app.folders

import android.view.View
import android.widget.EditText
import app.prefs.AppPreferences
import dialogs.ResumeDialogs
import com.velbevel.hydrapro.R
import java.util.concurrent.Callable

// The local media folder list's buttons and loading.

/**
 * The folder scan, off the main thread: true when folders were found. They come in the order of
 * the sort dialog ("foldersort": 1 A to Z, 2 Z to A, else as found).
 */
class FolderLoadCallable(private val fragment: FolderListFragment) : Callable<Boolean> {
    override fun call(): Boolean {
        // The list is read from the fragment after the scan returns and is sorted in place, not
        // copied.
        val found = fragment.loadMediaFiles()
        val folders = fragment.folderList
        if (found && folders != null) {
            // A null preferences object makes the when match nothing, as do 0 and any other code,
            // so the scan order stands.
            when (AppPreferences.preferences?.getInt("foldersort", 0)) {
                // Lowercasing makes the order ignore case: "apple" sorts before "Banana", which a
                // plain comparison would put after it.
                1 -> folders.sortBy { it.name.lowercase() }
                2 -> folders.sortByDescending { it.name.lowercase() }
            }
        }
        return found
    }
}

/** Shows the folders as a list ("folderviewtype" 0) or in a grid (1), then loads them again. */
private fun FolderListFragment.showAs(viewType: Int) {
    // apply writes in the background. A null editor skips the save, but the toggle and the reload
    // still run.
    AppPreferences.editor?.putInt("folderviewtype", viewType)?.apply()
    updateViewToggle()
    loadFolders()
}

/** Kind 0: the list button; 1: the search button opens the search bar. */
class FolderClickListener(private val fragment: FolderListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            fragment.showAs(0)
        } else {
            // The normal app bar is hidden and the search bar shown in its place;
            // FolderNavClickListener kind 0 reverses this through hideSearchBar.
            fragment.findCachedView(R.id.rl_appbar)?.visibility = View.GONE
            fragment.findCachedView(R.id.rl_search_appbar)?.visibility = View.VISIBLE
            (fragment.findCachedView(R.id.et_search) as EditText?)?.requestFocus()
        }
    }
}

/** Kind 0: the grid button; 1: the sort button asks for the order ("foldersort"). */
class FolderOptionClickListener(private val fragment: FolderListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            fragment.showAs(1)
        } else {
            // A fragment that is no longer attached has no context, so the click does nothing.
            val context = fragment.context ?: return
            // The current order is passed to the dialog; it is 0 when nothing is stored or
            // preferences is null.
            val order = AppPreferences.preferences?.getInt("foldersort", 0) ?: 0
            ResumeDialogs.showSortDialog(context, order, FolderSortListener(fragment))
        }
    }
}

/** Kind 0: the search bar's cancel closes it; 1: the back button leaves the screen. */
class FolderNavClickListener(private val fragment: FolderListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // activity is null once the fragment is detached, and then the back button does nothing.
        if (kind == 0) fragment.hideSearchBar() else fragment.activity?.onBackPressed()
    }
}
