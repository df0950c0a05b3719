/*
 * Drives the recording notification in two stages. RecordingTimer polls once a second for up to 20
 * s until DownloadTask reports downloading, then cancels itself and hands over to ProgressTimer.
 * ProgressTimer ticks each second for the requested duration and rewrites notification 12345 with
 * the elapsed and total time. When ProgressTimer finishes it raises stopRequested and stores the
 * completed status that RecordingObserver and DownloadTask act on.
 */
package app.dialogs

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import app.dialogs.RecordingState.completed
import app.dialogs.RecordingState.downloading
import app.dialogs.RecordingState.elapsedSeconds
import app.dialogs.RecordingState.failed
import app.dialogs.RecordingState.formatTime
import app.dialogs.RecordingState.notification
import app.dialogs.RecordingState.notificationBuilder
import app.dialogs.RecordingState.notificationManager
import app.dialogs.RecordingState.progressTimer
import app.dialogs.RecordingState.retrying
import app.dialogs.RecordingState.stopRequested
import app.dialogs.RecordingState.updateNotification
import app.prefs.AppPreferences
import com.velbevel.hydrapro.R

class RecordingTimer(
    private val totalMillis: Long,
    private val context: Context
) : CountDownTimer(20000, 1000) {

    override fun onTick(tick: Long) {
        Log.e("onTick", "Testing:$tick")
        if (downloading) {
            Log.e("download started", "Testing:$tick")
            // Cancelling before the handover keeps this timer's onFinish from running as well.
            cancel()
            progressTimer = ProgressTimer(totalMillis, context).apply { start() }
        }
    }

    override fun onFinish() {
        cancel()
        // If the start window ends with the recording marked failed and no retry pending, the
        // failure notification is shown.
        if (!retrying && failed) {
            updateNotification(context, "failed")
        }
    }

    class ProgressTimer(
        private val totalMillis: Long,
        private val context: Context
    ) : CountDownTimer(totalMillis, 1000) {

        override fun onTick(tick: Long) {
            // Reads the shared counter and then increments it. With totalMillis 90000 the title
            // reads 00:00:01 - 00:01:30, then 00:00:02 - 00:01:30.
            val elapsed = elapsedSeconds[0]
            elapsedSeconds[0]++
            val remaining = totalMillis / 1000

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = Notification.Builder(context)
                    .setContentTitle("Recording.. ${formatTime(elapsed)} - ${formatTime(remaining)}")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId("ksjadf87")
                    .setSound(null, null)
                    .build()

                // Creating a channel that already exists has no further effect, so registering it
                // on every tick keeps each post valid.
                val channel = NotificationChannel("ksjadf87", "Recording...", NotificationManager.IMPORTANCE_LOW)
                notificationManager?.createNotificationChannel(channel)
                notificationManager?.notify(12345, notification)
            } else {
                notificationBuilder?.setContentText("Recording..." + "${formatTime(elapsed)} - ${formatTime(remaining)}")
                notificationManager?.notify(12345, notificationBuilder!!.build())
            }

            // After a completed status, the timer removes the notification and stops itself.
            if (completed) {
                notificationManager?.cancelAll()
                progressTimer?.cancel()
            }

            // Writes "processing" on every tick. A later completed, failed or stopped status
            // overwrites it.
            AppPreferences.editor?.putString("recording_current_status", "processing")
            AppPreferences.editor?.apply()
        }

        override fun onFinish() {
            notificationManager?.cancelAll()
            progressTimer?.cancel()
            // Tells DownloadTask to leave its read loop once the duration is over, and stores the
            // recording's end: RecordingObserver reads recording_status false as completed.
            stopRequested = true
            AppPreferences.editor?.putBoolean("recording_status", false)
            RecordingState.saveStatus("completed")
        }
    }
}
