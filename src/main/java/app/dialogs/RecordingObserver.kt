/*
 * Reacts to the download Observable. On subscribe it marks recording as running, posts an
 * indeterminate "Recording" notification and starts the RecordingTimer that waits for data to
 * flow. Each emitted value is judged by the shared state rather than by its own Boolean: whether
 * an output stream was opened, the recording_status preference and the retrying flag. From these
 * it either posts the completed or failed status, or schedules a resume or a restart ten seconds
 * later on the main thread. An error from the stream ends in the failed notification.
 */
package app.dialogs

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.dialogs.RecordingState.countdownTimer
import app.dialogs.RecordingState.failed
import app.dialogs.RecordingState.notification
import app.dialogs.RecordingState.notificationBuilder
import app.dialogs.RecordingState.notificationManager
import app.dialogs.RecordingState.retryCount
import app.dialogs.RecordingState.retrying
import app.dialogs.RecordingState.statusNotificationManager
import app.dialogs.RecordingState.updateNotification
import app.prefs.AppPreferences
import app.ui.ToastUtil
import androidx.core.app.NotificationCompat
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.hydrapro.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

class RecordingObserver(
    private val context: Context,
    private val durationMillis: Long,
    private val outputStream: Ref.ObjectRef<FileOutputStream?>,
    private val path: Ref.ObjectRef<String>,
    private val fileName: String
) : Observer<Boolean> {

    /**
     * Sets recording_status true up front. Only ProgressTimer's finish sets it false, which onNext
     * reads as completion.
     */
    override fun onSubscribe(disposable: Disposable) {
        AppPreferences.editor?.putBoolean("recording_status", true)
        AppPreferences.editor?.apply()

        val ctx = context
        val duration = durationMillis

        // Setup NotificationManager
        notificationManager?.cancelAll()
        statusNotificationManager?.cancelAll()

        // Retries skip the start toast, so only the first attempt announces itself.
        if (!retrying) {
            ToastUtil.showToast("Recording Started", 2000, 1)
        }

        // The manager is stored in RecordingState so RecordingTimer and updateNotification post to
        // and cancel the same notifications.
        notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val builder = NotificationCompat.Builder(ctx)
        notificationBuilder = builder

        // Setup Notification channel or builder based on SDK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the notification must name a channel. ProgressTimer reuses this
            // channel id and notification id 12345, so its posts replace this one.
            val channel = NotificationChannel("ksjadf87", "Recording...", NotificationManager.IMPORTANCE_LOW)
            notification = Notification.Builder(ctx)
                .setContentTitle("Recording")
                .setContentText("Recording...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId("ksjadf87")
                .setProgress(100, 0, true)
                .build()
            notificationManager?.createNotificationChannel(channel)
            notificationManager?.notify(12345, notification)
        } else {
            // Older releases use the compat builder kept in RecordingState, which ProgressTimer
            // later updates with the elapsed time.
            with(builder) {
                setContentTitle("Recording")
                setProgress(100, 0, true)
                setContentText("Recording...")
                setSmallIcon(R.drawable.ic_record)
                notificationManager?.notify(12345, notificationBuilder!!.build())
            }
        }

        // Start timer
        countdownTimer?.cancel()
        // A timer left from an earlier attempt is cancelled, so only one timer waits for the
        // download to start.
        countdownTimer = RecordingTimer(duration, ctx).apply { start() }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // retrying is cleared before updateNotification so that its failure toast is shown.
        retrying = false
        failed = true
        countdownTimer?.cancel()
        updateNotification(context, "failed")
    }

    override fun onNext(response: Boolean) {
        try {
            // A non-null stream means a file was opened, so a retry resumes into it. Null means no
            // file was opened, and the download is restarted through RetryDownloadTask instead.
            if (outputStream.element != null) {
                // A missing preference defaults to true (still running), and a null preferences
                // object also fails the comparison. Only an explicit false is read as completed.
                if (AppPreferences.sharedPreferences?.getBoolean("recording_status", true) == false) {

                    updateNotification(context, "completed")
                } else {
                    if (retrying) {
                        // Once retryCount reaches 5 the recording ends as failed. Below that, a
                        // ResumeDownload is posted on the main looper to run after 10000 ms.
                        if (retryCount >= 5) {
                            ToastUtils.makeToast(AppActivity.appContext, "failed", 3000, 3)
                                .show()
                            retrying = false
                            failed = true
                            updateNotification(context, "failed")
                        } else {
                            retrying = true
                            val handler = Handler(Looper.getMainLooper())
                            val retryRunnable = ResumeDownload(context, path, durationMillis, fileName)
                            handler.postDelayed(retryRunnable, 10000)
                        }
                    }
                }
            } else {
                // Applies the same limit of 5 as the branch above, but shows no toast and restarts
                // through RetryDownloadTask.
                if (retrying) {
                    if (retryCount >= 5) {
                        retrying = false
                        failed = true
                        updateNotification(context, "failed")
                    } else {
                        retrying = true
                        val handler = Handler(Looper.getMainLooper())
                        val restartRunnable = RetryDownloadTask(context, path, durationMillis, fileName)
                        handler.postDelayed(restartRunnable, 10000)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception raised while choosing the outcome ends the recording as failed.
            ex.printStackTrace()
            failed = true
            updateNotification(context, "failed")
        }
    }

    /**
     * No action is needed here because the outcome is decided in onNext.
     */
    override fun onComplete() {
    }
}
