/*
 * Retries a recording download. run() increments the shared retry counter, shows a "Retrying
 * (n/5)" toast, and starts a new DownloadTask for the same URL, recording directory and file name.
 * The task runs on the RxJava io scheduler, and its result reaches a RecordingObserver on the main
 * thread. That observer shares the task's output-stream and file-name holders.
 */
package app.dialogs;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import java.io.FileOutputStream;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.ui.ToastUtil;

public final class ResumeDownload implements Runnable {

    public final Context context;
    public final Ref.ObjectRef fileName;
    public final long duration;
    public final String downloadingUrl;

    public ResumeDownload(Context context, Ref.ObjectRef ref, long duration, String str) {
        this.context = context;
        this.fileName = ref;
        this.duration = duration;
        this.downloadingUrl = str;
    }

    @Override
    public final void run() {
        Context context = this.context;
        Ref.ObjectRef ref = this.fileName;
        long duration = this.duration;
        String str = this.downloadingUrl;
        // Static counter in RecordingState, so it grows across retries. After two earlier retries,
        // this one shows "Retrying (3/5)".
        RecordingState.retryCount++;
        ToastUtil.showToast("Retrying (" + RecordingState.retryCount + '/' + 5 + ')', 3000, 3);
        String originalFileName = (String) ref.element;
        // Throws if the shared file-name holder is empty at retry time.
        Intrinsics.checkNotNullParameter(originalFileName, "originalFileName");
        // The task and the observer get this same holder object, so they share whatever stream is
        // stored in it.
        Ref.ObjectRef<FileOutputStream> outputStreamRef = new Ref.ObjectRef<>();
        Ref.ObjectRef directoryRef = new Ref.ObjectRef<>();
        directoryRef.element = MediaUtils.getRecordingDirectory();
        Ref.ObjectRef fileNameRef = new Ref.ObjectRef<>();
        fileNameRef.element = originalFileName;
        DownloadTask task = new DownloadTask(str, directoryRef, fileNameRef, outputStreamRef, duration);
        new ObservableFromCallable<>(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecordingObserver(context, duration, outputStreamRef, fileNameRef, str));
    }
}
