/*
 * A Runnable switched by a kind flag, so one class can serve several delayed player jobs; here
 * only kind 1 does anything.
 */
package app.liveplayer

import android.view.View
import android.widget.LinearLayout
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.hydrapro.R

/**
 * What the live player does 3 s after a seek (UiTaskRunnable 1 posts it on hideHandler): kind 1
 * starts the seek offset again from zero and hides the seek overlay. Other kinds do nothing.
 */
class LivePlayerTask(val activity: StreamLivePlayerActivity, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            // The offset is reset first, so the next seek counts from zero even when the overlay
            // view is not found.
            activity.seekOffsetMs = 0
            activity.findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.GONE
        }
    }
}
