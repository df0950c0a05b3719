/*
 * Streams an HTTP resource into a file for a fixed wall-clock duration, run as a Callable that
 * returns true on a normal finish or a non-OK status and false when an exception escapes. The
 * path, file name and output stream live in shared Ref holders, so the caller sees the chosen
 * directory, the renamed file and the opened stream after call returns. It reads and writes the
 * shared RecordingState flags: stopRequested ends the loop early, downloading tells the start
 * timer that data is flowing, and retrying and retryCount are cleared once bytes arrive.
 */
package app.dialogs

import android.os.Environment
import android.util.Log
import app.dialogs.RecordingState.downloading
import app.dialogs.RecordingState.retryCount
import app.dialogs.RecordingState.retrying
import app.dialogs.RecordingState.stopRequested
import app.prefs.AppPreferences
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class DownloadTask(
    private val url: String,
    private val path: Ref.ObjectRef<String>,
    private val fileName: Ref.ObjectRef<String>,
    private val outputStream: Ref.ObjectRef<FileOutputStream?>,
    private val durationMillis: Long
) : Callable<Boolean> {

    override fun call(): Boolean {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.apply {
                requestMethod = "GET"
                useCaches = false
            }
            conn.connect()

            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                // An empty path falls back to a Recording folder in external storage, and the
                // result is written back so later attempts reuse the same directory.
                if (path.element.isNullOrEmpty()) {
                    val dir = File(Environment.getExternalStorageDirectory(), "Recording")
                    if (!dir.exists()) dir.mkdirs()
                    path.element = dir.absolutePath
                }
                var filePath = "${path.element}/${fileName.element}"
                // On a first attempt an existing file gets a 14-digit timestamp and an underscore
                // prefixed instead of being reused. While retrying the name is kept, so the
                // append-mode stream below resumes the same file.
                if (File(filePath).exists() && !retrying) {
                    fileName.element =
                        SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) + "_" + fileName.element
                    filePath = "${path.element}/${fileName.element}"
                }
                outputStream.element = FileOutputStream(filePath, true)

                val stream = BufferedOutputStream(outputStream.element)
                val input = BufferedInputStream(conn.inputStream)
                val buffer = ByteArray(1024)
                var bytesRead: Int
                val endTime = System.currentTimeMillis() + durationMillis

                downloading = true
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    // The limit is checked after each read, so the chunk read when time runs out
                    // or a stop arrives is discarded rather than written.
                    if (System.currentTimeMillis() >= endTime || stopRequested) break
                    // Each written chunk clears the retry state, so a retry counts as recovered as
                    // soon as data flows again.
                    retryCount = 0;
                    retrying = false
                    stream.write(buffer, 0, bytesRead)
                }

                stream.close()
                input.close()
            } else {
                Log.e("Recording", "Server returned HTTP ${conn.responseCode} ${conn.responseMessage}")
                // A non-OK status still returns true but leaves recording_status true, so
                // RecordingObserver does not read it as completed.
                AppPreferences.editor?.putBoolean("recording_status", true)
                AppPreferences.editor?.apply()
            }

            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Puts the state into the observer's retry branch. With downloading false,
            // RecordingTimer does not treat the download as started.
            retrying = true
            downloading = false
            AppPreferences.editor?.putBoolean("recording_status", true)
            AppPreferences.editor?.apply()
            false
        }
    }
}
