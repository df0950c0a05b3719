/*
 * Added to an OkHttp client, it rebuilds each request with a User-Agent header that replaces any
 * value set earlier.
 */
package v3

import android.content.Context
import app.prefs.AppPreferences
import com.velbevel.hydrapro.R
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the provider requests with the user agent of the settings ("userAgent"), the app's name until one is set. */
class NetworkInterceptor(val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on every request, so a changed setting applies to the next call without rebuilding
        // the client; null preferences also fall back to the app name.
        val userAgent = AppPreferences.preferences?.getString("userAgent", null) ?: context.getString(R.string.app_name)
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
    }
}
