/*
 * Routes a row's option menu results back through the holder: refresh and favourite changes go to
 * the adapter's listener, and a removal goes to the adapter itself.
 */
package app.holders

import app.callbacks.StreamCallback
import app.ui.click.ViewUtils

/** What the option menu of a StreamViewHolder's stream did, applied to its row and list. */
class StreamOptionCallback(private val holder: StreamViewHolder) : StreamCallback {

    override fun onRefreshRequested() {
        holder.adapter.listener?.onRefresh()
    }

    override fun onFavouriteChanged(isFavourite: Boolean) {
        ViewUtils.setVisible(holder.favouriteIcon, isFavourite)
        // The heart on this row is updated directly, before the listener is asked to refresh.
        holder.adapter.listener?.onRefresh()
    }

    /** The stream was deleted from the recent watches: its row goes. */
    override fun onHideChannel() {
        // A holder that has not been bound has no model, and then the call does nothing.
        holder.model?.let { holder.adapter.removeStream(it) }
    }

    override fun onDismissed() {}
}
