/*
 * Only the favourite change carries data, its new state; the other three are bare calls.
 */
package app.callbacks

/** What a stream's option menu did to the stream, for the row that shows it. */
interface StreamCallback {
    fun onRefreshRequested()
    fun onFavouriteChanged(isFavourite: Boolean)
    fun onHideChannel()
    fun onDismissed()
}
