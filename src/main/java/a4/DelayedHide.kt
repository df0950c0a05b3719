/*
 * Finishes one of two keypad gestures on the live player by reading and resetting fields of the
 * activity. Kind 0 applies the accumulated seekOffsetMs to the player and sets it back to 0. Kind
 * 1 parses channelNumberBuffer, empties it and either switches stream or shows a toast. Each kind
 * clears its accumulator before returning, so the next key press starts from nothing; any other
 * kind does nothing.
 */
package a4

import android.view.View
import android.widget.TextView
import app.ui.ToastUtil
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.hydrapro.R

/**
 * What the IJK live player does once the keys stop: kind 0, a second after the last seek key, seeks
 * by the offset gathered and hides the seek overlay; kind 1, three seconds after the last digit,
 * plays the channel of the number typed (its "num"), unless its category is locked.
 */
class DelayedHide(private val activity: IJKLivePlayerActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                activity.videoView?.let { player ->
                    player.seekTo((player.currentPosition + activity.seekOffsetMs).coerceAtLeast(0))
                }
                activity.seekOffsetMs = 0
                activity.findCachedView(R.id.ll_seek_overlay)?.visibility = View.GONE
            }
            1 -> {
                // toIntOrNull gives null for an empty buffer and for text too large for an Int,
                // such as "99999999999".
                val number = activity.channelNumberBuffer.toString().toIntOrNull()
                activity.channelNumberBuffer.setLength(0)
                activity.findCachedView(R.id.ll_channel_zapping)?.visibility = View.GONE
                (activity.findCachedView(R.id.tv_channel_zapping) as? TextView)?.text = ""
                // With a null streamList this is null and the no-channel toast shows; if several
                // streams share a num, the first in the list wins.
                val stream = activity.streamList?.firstOrNull { it.num == number }
                when {
                    stream == null -> ToastUtil.showToast(activity.noChannelMessage, 3000, 3)
                    activity.parentalControlDataBase.isLocked(stream.streamType, stream.categoryId, false) ->
                        ToastUtil.showToast(activity.lockedMessage, 3000, 3)
                    else -> {
                        activity.releasePlayer()
                        activity.selectStream(stream.streamId)
                    }
                }
            }
        }
    }
}
