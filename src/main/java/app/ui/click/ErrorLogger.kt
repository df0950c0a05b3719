/*
 * Logs at error level, tagged with the source's simple class name, or with ErrorLogger for a null
 * source; logError makes the same call.
 */
package app.ui.click

import android.util.Log

/** Logs a database error on the device, tagged with the class of the database it came from. */
object ErrorLogger {
    @JvmStatic
    fun log(source: Any?, message: String?) {
        Log.e(source?.javaClass?.simpleName ?: "ErrorLogger", message ?: "null")
    }

    @JvmStatic
    fun logError(source: Any?, message: String?) = log(source, message)
}
