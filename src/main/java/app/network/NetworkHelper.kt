/*
 * download runs both the request and read on the IO dispatcher, so read may block. Any failure,
 * including a non-2xx status or an exception from read, ends in a log line, an error toast and
 * null. The catch runs in the caller's context after the IO block has ended.
 */
package app.network

import app.stream.menu.ToastMaker
import app.ui.click.ErrorLogger
import com.velbevel.hydrapro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream

/**
 * Plain downloads of the account's files (an M3U playlist, an XMLTV guide); a failed one is logged
 * and told in a toast.
 */
class NetworkHelper(val toast: ToastMaker) {

    /** Reads the answer to a GET of url with read, off the main thread; null when that fails. */
    suspend fun <T> download(client: OkHttpClient, url: String, read: (InputStream) -> T): T? = try {
        withContext(Dispatchers.IO) {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                // read must finish before use closes the response, so it cannot hand back the open
                // stream.
                read(response.body!!.byteStream())
            }
        }
    } catch (e: Exception) {
        ErrorLogger.log(this, "$url: $e")
        toast.showErrorToast(R.string.failure)
        null
    }
}
