/*
 * Runs one UI change, chosen by kind, against target, which must be the activity that kind
 * expects; any other target throws ClassCastException. Each view lookup goes through ?., so a
 * missing view is skipped silently.
 */
package app.tasks

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.hydrapro.R

/** The speed test's start step (UiTaskRunnable 0 posts it as ControlsHideTask(activity, 1)). */
typealias ControlsHideTask = ActivityTask

/**
 * A step that UiTaskRunnable posts to the UI thread; kind picks it: 1 the speed test starts (the
 * button says so while a server is chosen), 2 the speed test is over (the button starts it again),
 * 5 the movie player's seek is done, 3 s after it (UiTaskRunnable 2: the offset starts again from
 * zero, the seek overlay goes), 3 the IJK live player's controls hide (its scheduleHideControls).
 * Other kinds do nothing.
 */
class ActivityTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Only the label changes here; kind 2 is what enables the button.
            1 -> (target as SpeedTestActivity).findViewById<Button>(R.id.test_button)?.text = "Selecting a server..."
            2 -> (target as SpeedTestActivity).findViewById<Button>(R.id.test_button)?.apply {
                isEnabled = true
                text = "Restart Test"
            }
            3 -> (target as IJKLivePlayerActivity).hideControls()
            5 -> (target as StreamPlayerActivity).apply {
                seekOffsetMs = 0
                findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.GONE
            }
        }
    }
}
