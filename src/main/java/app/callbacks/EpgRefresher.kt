/*
 * The picked channel and its category may be null, but the list it came from may not. onClosed
 * takes no data.
 */
package app.callbacks

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/** Gets the channel picked in a live channel list, with its category and the list it is in. */
interface EpgRefresher {
    fun onStreamListReady(
        dataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamData: ArrayList<StreamDataModel>,
        isRefresh: Boolean
    )

    fun onClosed()
}
