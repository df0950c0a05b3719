/*
 * Keeps one channel row and its adapter in step with StreamCallback events: a favourite change
 * toggles the row's heart icon, hiding drops the channel from the list, and a refresh request goes
 * to the adapter's EPG refresher.
 */
package app.adapters

import app.callbacks.StreamCallback
import app.ui.click.ViewUtils
import com.velbevel.devplayer.models.StreamDataModel

class ChannelActionCallback(
    val holder: ChannelListAdapter.ChannelViewHolder,
    val adapter: ChannelListAdapter,
    val channel: StreamDataModel
) : StreamCallback {

    override fun onRefreshRequested() {
        adapter.epgRefresher.onClosed()
    }

    override fun onFavouriteChanged(isFavourite: Boolean) {
        ViewUtils.setVisible(
            holder.favouriteIcon,
            isFavourite,
        )
    }

    override fun onHideChannel() {
        val updated =
            ArrayList<StreamDataModel>()
        // A copy is needed because updateList clears items before copying the new list, which
        // would empty items itself; remove drops only the first equal entry.
        updated.addAll(adapter.items)
        updated.remove(channel)
        adapter.updateList(updated)
    }

    override fun onDismissed(){}
}
