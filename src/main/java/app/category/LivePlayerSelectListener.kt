package app.category

import android.os.Handler
import android.os.Looper
import app.callbacks.EpgRefresher
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import playback.StreamChangeRunnable

/**
 * Forwards a stream selection from the live category dialog to the hosting player activity.
 */
class LivePlayerSelectListener(private val dialog: LiveCategoryDialog) : EpgRefresher {

    /**
     * Handles the selection differently for each host activity type. Any other host only receives
     * the final selection update.
     */
    override fun onStreamListReady(
        dataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamData: ArrayList<StreamDataModel>,
        isRefresh: Boolean
    ) {
        when (val host = dialog.activity) {
            is StreamLivePlayerActivity -> if (dialog.isReady()) {
                // For StreamLivePlayerActivity, a refresh only switches to category mode. A new
                // pick releases the player and schedules StreamChangeRunnable one second later on
                // a fresh main-thread handler.
                if (isRefresh) {
                    host.isCategoryMode = true
                    host.updateLayoutForMode()
                } else {
                    host.releasePlayer()
                    host.overlayHandler = Handler(Looper.getMainLooper())
                    host.hideOverlayRunnable?.let { host.overlayHandler?.removeCallbacks(it) }
                    host.hideOverlayRunnable =
                        StreamChangeRunnable(host, dataModel, categoryModel, streamData)
                    host.overlayHandler?.postDelayed(
                        host.hideOverlayRunnable!!,
                        1000L
                    )
                }
            }

            is IJKLivePlayerActivity -> if (dialog.isReady()) {
                // For IJKLivePlayerActivity, a refresh does nothing. A pick releases the player,
                // stores the stream, category and list, then selects by streamId, falling back to
                // "0". dataModel must not be null on this path.
                if (!isRefresh) {
                    host.releasePlayer()
                    host.currentStream = dataModel
                    host.currentCategory = categoryModel
                    host.streamList = streamData
                    host.selectStream(dataModel!!.streamId ?: "0")
                }
            }
        }
        // Runs for every host, even when the dialog is not ready.
        dialog.updateSelection(force = false, forceAll = false)
    }

    override fun onClosed() {}
}
