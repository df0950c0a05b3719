/*
 * Applies a menu choice to the activity in one step: category, channel and list are all set before
 * playback starts.
 */
package playback

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity

/** A channel picked in the live player's channel menu: its category's list becomes the player's, and it plays. */
class StreamChangeRunnable(
    private val activity: StreamLivePlayerActivity,
    private val stream: StreamDataModel?,
    private val category: CategoryModel?,
    private val streams: ArrayList<StreamDataModel>
) : Runnable {
    override fun run() {
        activity.currentCategory = category
        activity.currentStream = stream
        // A copy, so later changes to the menu's list don't reach the player's list.
        activity.streamList = ArrayList(streams)
        // Runs last, so playStreamById sees the new category and list; a null stream gives a null
        // id.
        activity.playStreamById(stream?.streamId)
    }
}
