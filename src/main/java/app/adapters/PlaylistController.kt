/*
 * Opens the repository's rename dialog for this model, using the adapter's context. The callback's
 * onRefresh redraws the whole adapter with notifyDataSetChanged, because the listener keeps no row
 * position.
 */
package app.adapters

import android.view.View
import app.callbacks.CategoryCallback
import com.velbevel.devplayer.models.CategoryModel

/** A playlist row's rename button (kind 5): asks for the new name; the row shows it once saved. */
class PlaylistController(
    private val adapter: CategoryAdapter2,
    private val model: CategoryModel,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.repository.playlistController.showRenameDialog(adapter.context, model, object : CategoryCallback {
            override fun onRefresh() = adapter.notifyDataSetChanged()
        })
    }
}
