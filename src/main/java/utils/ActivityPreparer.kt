/*
 * Sets FLAG_FULLSCREEN through setFlags, with the flag as its own mask, so no other window flag
 * changes.
 */
package utils

import android.app.Activity
import android.view.WindowManager

/** Readies a player's window before it is created: full screen, as the other players ask. */
object ActivityPreparer {
    fun prepare(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
