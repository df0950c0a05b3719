/*
 * Posted as a task to hide one view; any kind but 0 does nothing.
 */
package helpers

import android.view.View

/** Hides an overlay of the player (the aspect ratio label) when it runs; kind 0 is the only kind. */
class HideOverlayRunnable(private val view: View?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) view?.visibility = View.GONE
    }
}
