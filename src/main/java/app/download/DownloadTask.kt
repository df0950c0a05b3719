/*
 * doInBackground runs on AsyncTask's worker thread: it writes the archive to zipPath, unpacks it
 * and returns the folder path, or returns null and keeps the reason in error. onPostExecute runs
 * on the main thread afterwards and turns that result into onDownloaded or onFailed. error is
 * written before the worker returns and read only after, in that order.
 */
package app.download

import android.content.Context
import android.os.AsyncTask
import app.callbacks.DownloadCallback
import app.dialogs.MediaUtils
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Downloads a VPN certificate archive from the URL given to execute() into zipPath, then extracts
 * its files into the VPN directory's "vpncertificate" folder, where the VPN login screen lists the
 * .ovpn files. The callback gets that folder, or the reason it failed.
 */
@Suppress("DEPRECATION")
class DownloadTask(
    private val zipPath: String,
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val callback: DownloadCallback
) : AsyncTask<String, Void, String?>() {

    private var error: String? = null

    /**
     * Only urls[0] is used. An empty vararg or a malformed URL throws inside the try and ends as a
     * failure.
     */
    override fun doInBackground(vararg urls: String?): String? = try {
        // The whole archive is written to zipPath, replacing any file there, before extraction
        // starts.
        URL(urls[0]).openStream().use { input ->
            FileOutputStream(zipPath).use { input.copyTo(it) }
        }
        val folder = File(MediaUtils.getVpnDirectory(), "vpncertificate")
        // The folder may already exist: earlier files in it are kept, and same-named ones are
        // overwritten.
        folder.mkdirs()
        ZipInputStream(File(zipPath).inputStream()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val target = File(folder, entry.name)
                // An entry whose canonical path does not fall inside the folder, such as one named
                // "../x.ovpn", is skipped rather than written.
                if (!target.canonicalPath.startsWith(folder.canonicalPath + File.separator)) continue
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    // ZipInputStream reads end at the current entry's end, so copyTo writes
                    // exactly that entry's bytes.
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
            }
        }
        folder.absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
        // The message may be null, so the exception's toString stands in as the reason.
        error = e.message ?: e.toString()
        null
    }

    override fun onPostExecute(result: String?) {
        // null is the failure signal; a run that gets this far without an exception always returns
        // the folder path.
        if (result != null) callback.onDownloaded(result) else callback.onFailed(error)
    }
}
