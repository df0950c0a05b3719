/*
 * Passes the VPN screen's question straight to AppUtils.isConnected and returns that answer
 * unchanged.
 */
package app.dialogs

import android.content.Context

/** The VPN screen's connection check: the device is on a network (AppUtils.isConnected). */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(@Suppress("UNUSED_PARAMETER") context: Context): Boolean = AppUtils.isConnected()
}
