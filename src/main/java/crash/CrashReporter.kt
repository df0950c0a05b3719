/*
 * Writes errors to Logcat at error level under the CrashReporter tag.
 */
package crash

import android.util.Log

/**
 * Reports an error in the device log; there is no crash service. The Java callers pass Kotlin's
 * default-argument form (error, null, 2); the mask is not used.
 */
object CrashReporter {
    @JvmStatic
    @JvmOverloads
    fun report(error: Throwable? = null, message: String? = null, mask: Int = 0) {
        // The message wins over the error's text, and with neither the log says "error".
        Log.e("CrashReporter", message ?: error?.toString() ?: "error", error)
    }
}
