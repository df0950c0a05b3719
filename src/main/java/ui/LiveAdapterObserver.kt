/*
 * Registered on the channel adapter, it checks the item count after each structural change and
 * toggles the empty-state view.
 */
package ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.hydrapro.R

/** Shows the stream screen's "no data" panel while its channel list is empty. */
class LiveAdapterObserver(private val activity: StreamActivity) : RecyclerView.AdapterDataObserver() {
    /**
     * Only change, insert and remove events are handled; moves and item-change events leave the
     * panel as it is.
     */
    override fun onChanged() = update()
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()

    private fun update() {
        // A null adapter counts as empty, so the panel shows.
        val empty = (activity.liveAdapter?.itemCount ?: 0) == 0
        activity.findViewById<View?>(R.id.includeNoDataLayout)?.visibility = if (empty) View.VISIBLE else View.GONE
    }
}
