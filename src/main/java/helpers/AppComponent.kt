/*
 * Keeps one lazily created instance per process, built on the application context, and returns new
 * ExoPlayer data source factories on every call. The user agent is read from preferences each
 * time, so a changed setting applies to the next factory built.
 */
package helpers

import android.content.Context
import android.net.Uri
import app.prefs.AppPreferences
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.velbevel.hydrapro.R

/**
 * What the ExoPlayer players load through: the HTTP source (with the user agent of the settings,
 * the app's name until one is saved) and the data source over it, for one app.
 */
class AppComponent private constructor(private val context: Context) {

    /** The players' offline downloads: the app makes none, so no stream has offline keys. */
    val downloadTracker = DownloadTracker()

    fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        // A missing preferences object and an empty value both fall back to the app name.
        val userAgent = AppPreferences.preferences?.getString("userAgent", "").orEmpty()
            .ifEmpty { context.getString(R.string.app_name) }
        return DefaultHttpDataSource.Factory().setUserAgent(userAgent).setAllowCrossProtocolRedirects(true)
    }

    fun buildDataSourceFactory(): DataSource.Factory = DefaultDataSourceFactory(context, buildHttpDataSourceFactory())

    // StreamPlayerActivity's names.
    fun dataSourceFactory() = buildDataSourceFactory()

    fun httpDataSourceFactory() = buildHttpDataSourceFactory()

    class DownloadTracker {
        fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> = emptyList()
    }

    companion object {
        @Volatile
        private var instance: AppComponent? = null

        @JvmStatic
        fun getInstance(context: Context): AppComponent =
            instance ?: synchronized(this) {
                // Checked again under the lock so that two first callers cannot create two
                // instances; applicationContext keeps no activity alive.
                instance ?: AppComponent(context.applicationContext).also { instance = it }
            }
    }
}
