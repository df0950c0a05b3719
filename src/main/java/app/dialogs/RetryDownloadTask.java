/*
 * Starts another attempt of a recording download. It increments the shared retry counter, shows a
 * toast with the attempt number, and runs a new DownloadTask on the io scheduler with a
 * RecordingObserver on the main thread. It reuses the file name, duration and URL it was given. It
 * gives the new task a fresh output-stream holder and looks up the recording directory again.
 */
package app.dialogs;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Ref;
import app.ui.ToastUtil;

import java.io.FileOutputStream;

// ============================================================
//  Runnable that retries a recording download
// ============================================================

public final class RetryDownloadTask implements Runnable {

    public final Context context;
    public final Ref.ObjectRef<String> fileName;
    public final long durationMs;
    public final String downloadUrl;

    public RetryDownloadTask(Context context,
                             Ref.ObjectRef<String> fileName,
                             long durationMs,
                             String downloadUrl) {
        this.context = context;
        this.fileName = fileName;
        this.durationMs = durationMs;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        // Incremented before the toast, so a counter at 0 shows as "Retrying (1/5)".
        RecordingState.retryCount++;

        ToastUtil.showToast("Retrying (" + RecordingState.retryCount + "/" + 5 + ")", 3000, 3);

        // The current name is copied into a new holder, so changes the new task makes to its name
        // do not reach the fileName holder passed in.
        String retryFileName = fileName.element;

        Ref.ObjectRef<FileOutputStream> fileOutputStream = new Ref.ObjectRef<>();

        Ref.ObjectRef<String> path = new Ref.ObjectRef<>();
        path.element = MediaUtils.getRecordingDirectory();

        Ref.ObjectRef<String> retryFileRef = new Ref.ObjectRef<>();
        retryFileRef.element = retryFileName;

        DownloadTask task = new DownloadTask(
                downloadUrl,
                path,
                retryFileRef,
                fileOutputStream,
                durationMs
        );

        new ObservableFromCallable<>(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordingObserver(
                        context,
                        durationMs,
                        fileOutputStream,
                        retryFileRef,
                        downloadUrl
                ));
    }
}
