/*
 * Hides the screen's content through setContentVisible(false); it holds only the activity.
 */
package app.ui

import com.velbevel.devplayer.activities.CatchUpActivity

/** The catch-up screen's answer to a guide that can't be loaded: the no-data panel. */
class LoadFailureHandler(val activity: CatchUpActivity) {

    fun showFailure() {
        activity.setContentVisible(false)
    }
}
