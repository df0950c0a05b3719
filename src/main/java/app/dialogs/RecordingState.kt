/*
 * Holds the flags, notification handles and timers that DownloadTask, RecordingObserver and
 * RecordingTimer share, plus helpers that format times and post the final status. The recording
 * notification uses id 12345 and the status notification uses id 456. Posting a status therefore
 * leaves a separate entry after the recording notification is cancelled. Status strings are
 * persisted in the recording_current_status preference.
 */
package app.dialogs

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.CountDownTimer
import androidx.core.app.NotificationCompat
import app.prefs.AppPreferences
import app.ui.ToastUtil
import com.velbevel.hydrapro.R

/**
 * Process-wide mutable state shared by the download task, observer and timers. It is not
 * synchronized; a new recording starts from reset().
 */
object RecordingState {
    /**
     * Set when a download attempt throws and cleared once data is written again. While it is set,
     * the toasts in updateNotification are suppressed.
     */
    var retrying = false
    var failed = false
    var downloading = false
    @JvmField var retryCount = 0

    var stopRequested = false
    var completed = false

    var notificationManager: NotificationManager? = null
    var notification: Notification? = null
    var notificationBuilder: NotificationCompat.Builder? = null

    var statusNotificationManager: NotificationManager? = null
    var statusNotificationBuilder: NotificationCompat.Builder? = null

    var countdownTimer: CountDownTimer? = null
    var progressTimer: CountDownTimer? = null

    /**
     * A one-element array lets the timers increment the shared count in place. It starts at 1, so
     * the first tick shows 00:00:01.
     */
    val elapsedSeconds: LongArray = longArrayOf(1)

    /** Clears what the previous recording left, before a new one starts. */
    fun reset() {
        failed = false; downloading = false; retryCount = 0; stopRequested = false; completed = false
        elapsedSeconds[0] = 1
    }

    /**
     * Splits seconds into hours, minutes and seconds, for example 3725 gives 01:02:05. Hours do
     * not wrap at 24.
     */
    fun formatTime(seconds: Long): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return String.format("%02d:%02d:%02d", h, m, s)
    }
    /**
     * Cancels the recording notification and the progress timer, then posts a status notification
     * under id 456. context must be non-null, because the !! below throws otherwise.
     */
    fun updateNotification(context: Context?, status: String) {
        notificationManager?.cancelAll()
        progressTimer?.cancel()

        statusNotificationBuilder = NotificationCompat.Builder(context!!).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle("Live Recording")
        }

        // An unrecognised status saves nothing, sets no text and posts a notification that carries
        // only the title.
        when (status) {
            "completed" -> {
                saveStatus("completed")
                // Setting this makes a running ProgressTimer cancel itself on its next tick.
                completed = true
                statusNotificationBuilder?.setContentText("Download Completed")
                if (!retrying) ToastUtil.showToast("Download Completed", 2000, 1)
            }
            "failed" -> {
                saveStatus("failed")
                statusNotificationBuilder?.setContentText("Download Failed")
                if (!retrying) ToastUtil.showToast("Downloading Failed", 3000, 3)
            }
            "stopped" -> {
                saveStatus("stopped")
                statusNotificationBuilder?.setContentText("Downloading Stopped")
                if (!retrying) ToastUtil.showToast("Downloading Stopped", 3000, 3)
            }
        }

        statusNotificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        statusNotificationManager?.notify(456, statusNotificationBuilder?.build())
    }

    fun saveStatus(status: String) {
        AppPreferences.editor?.putString("recording_current_status", status)
        AppPreferences.editor?.apply()
    }
}
