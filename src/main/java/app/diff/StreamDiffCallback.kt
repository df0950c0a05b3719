/*
 * Feeds DiffUtil for stream lists. Matched pairs are checked with areContentsTheSame, and since no
 * change payload is given, a changed row is rebound in full.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.velbevel.devplayer.models.StreamDataModel

/**
 * Compares a stream list before and after an update: a stream keeps its row while its stream id
 * (a series its series id) stays, and is rebound when its number, name or icon changed. A null
 * new list counts as empty.
 */
class StreamDiffCallback(
    newList: List<StreamDataModel>?,
    private val oldList: List<StreamDataModel>
) : DiffUtil.Callback() {

    /**
     * Normalising here lets the size and index lookups use newList without null checks. A null
     * list turns every old row into a removal.
     */
    private val newList: List<StreamDataModel> = newList ?: emptyList()

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Both ids must match, so two rows sharing a streamId but with different seriesId values
        // count as different items.
        return old.streamId == new.streamId && old.seriesId == new.seriesId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Fields other than num, name and streamIcon are ignored, so a change only to those other
        // fields does not rebind the row.
        return old.num == new.num && old.name == new.name && old.streamIcon == new.streamIcon
    }
}
