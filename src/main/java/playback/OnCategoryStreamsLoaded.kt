/*
 * Receives the loaded channels, copies them into the player's own list and can then start
 * playback.
 */
package playback

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import io.reactivex.functions.Consumer

/**
 * Hands the category's channels to the live player; with isPlay the current channel (the first,
 * when none was playing) plays. An empty category closes the player.
 */
class OnCategoryStreamsLoaded(
    private val activity: StreamLivePlayerActivity,
    private val isFirstTime: Boolean,
    private val isPlay: Boolean
) : Consumer<ArrayList<StreamDataModel>> {
    override fun accept(streams: ArrayList<StreamDataModel>) {
        // The list is refilled in place rather than replaced, so every holder of this ArrayList
        // instance sees the new channels.
        activity.streamList.clear()
        activity.streamList.addAll(streams)
        // On the first load a null id is passed, leaving the choice to playStreamById; otherwise
        // the channel that was already playing is requested again by its id.
        if (isPlay) activity.playStreamById(if (isFirstTime) null else activity.currentStream?.streamId)
    }
}
