/*
 * The category is read from the activity when call() runs, not when the task is built, so the
 * result follows whatever currentCategory holds at that moment; a null category passes a null id
 * to getStreams.
 */
package playback

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import java.util.concurrent.Callable

/** Reads the live channels of the live player's category (off the main thread). */
class LoadCategoryStreamsTask(
    private val isFirstTime: Boolean,
    private val activity: StreamLivePlayerActivity
) : Callable<ArrayList<StreamDataModel>> {
    override fun call(): ArrayList<StreamDataModel> =
        activity.streamDataBase.getStreams(activity.currentCategory?.categoryId, "live", "live")
}
