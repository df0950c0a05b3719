/*
 * version is non-null, so it is passed even when no update is available.
 */
package listeners

/** Gets the result of the app update check: whether a newer version exists, and which. */
interface UpdateCheckListener {
    fun onUpdateCheckResult(isUpdateAvailable: Boolean, version: String)
}
