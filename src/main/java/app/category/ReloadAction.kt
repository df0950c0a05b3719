/*
 * Forwards a category refresh callback to the host fragment's fetchStreams.
 */
package app.category

import app.callbacks.CategoryCallback

class ReloadAction(private val host: StreamFragment) : CategoryCallback {
    override fun onRefresh() {
        host.fetchStreams()
    }
}
