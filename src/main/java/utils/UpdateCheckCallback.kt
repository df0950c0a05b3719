/*
 * Receives the latest version string and passes the listener both the comparison result and that
 * string.
 */
package utils

import io.reactivex.rxjava3.functions.Consumer
import listeners.UpdateCheckListener

/** Compares the latest version (UpdateApi) with the running one and tells the update screen. */
class UpdateCheckCallback(
    private val currentVersion: String,
    private val listener: UpdateCheckListener
) : Consumer<String> {
    override fun accept(latestVersion: String) {
        listener.onUpdateCheckResult(isNewer(latestVersion, currentVersion), latestVersion)
    }

    /** Part by part, as numbers: "1.10" is newer than "1.9"; a part that isn't a number counts as 0. */
    private fun isNewer(latest: String, current: String): Boolean {
        val a = latest.split(".").map { it.toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.toIntOrNull() ?: 0 }
        // Missing parts count as 0. So "1.2" against "1.2.0" is equal and gives false, while
        // "1.2.1" against "1.2" gives true at the third part.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }
}
