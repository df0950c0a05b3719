/*
 * Drops clicks that arrive within intervalMillis of the last accepted click and forwards the rest
 * to delegate, timed by the monotonic elapsedRealtime clock.
 */
package app.ui.click

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(
    val intervalMillis: Long,
    val delegate: View.OnClickListener,
) : View.OnClickListener {

    var lastClickTime = 0L

    override fun onClick(view: View) {

        val now = SystemClock.elapsedRealtime()

        if ((now - lastClickTime) < intervalMillis)
            return

        lastClickTime = now

        delegate.onClick(view)
    }
}
