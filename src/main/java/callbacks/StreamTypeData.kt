/*
 * A no-argument callback, so the caller passes nothing about which stream changed.
 */
package callbacks

/** Told when a stream's playlist changed, so that the screen reloads its streams. */
interface StreamTypeData {
    fun onRefresh()
}
