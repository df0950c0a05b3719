/*
 * A changed sort order calls StreamActivity.loadStreams, which loads the shown category again;
 * this class keeps no state.
 */
package app.ui

import app.callbacks.CategoryCallback
import com.velbevel.devplayer.activities.StreamActivity

/**
 * StreamActivity's sort dialog: a new order reloads the shown category's streams, which the view
 * model sorts by the saved order.
 */
class StreamReloadCallback(private val activity: StreamActivity) : CategoryCallback {
    override fun onRefresh() {
        activity.loadStreams()
    }
}
