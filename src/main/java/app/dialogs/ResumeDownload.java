package app.dialogs;

import android.content.Context;

import java.io.FileOutputStream;

import app.ui.ToastUtil;

public final class ResumeDownload implements Runnable {

    public final Context context;
    public final bc.l_2 fileName;
    public final long duration;
    public final String downloadingUrl;

    public ResumeDownload(Context context, bc.l_2 ref, long duration, String str) {
        this.context = context;
        this.fileName = ref;
        this.duration = duration;
        this.downloadingUrl = str;
    }

    @Override
    public final void run() {
        Context context = this.context;
        bc.l_2 ref = this.fileName;
        long duration = this.duration;
        String str = this.downloadingUrl;
        j9.e_2.k(context, "$context");
        j9.e_2.k(ref, "$fileName");
        j9.e_2.k(str, "$downLoadingURL");
        // retryCount is static in RecordingState and grows on every run. This method never checks
        // it against 5.
        RecordingState.retryCount++;
        // On the third run, for example, the toast reads "Retrying (3/5)".
        ToastUtil.showToast("Retrying (" + RecordingState.retryCount + '/' + 5 + ')', 3000, 3);
        String originalFileName = (String) ref.a;
        j9.e_2.k(originalFileName, "originalFileName");
        // The task and the observer share the stream and file name holders. The retry reuses the
        // original file name in the recording directory.
        bc.l_2<FileOutputStream> outputStreamRef = new bc.l_2<>();
        bc.l_2 directoryRef = new bc.l_2<>();
        directoryRef.a = MediaUtils.getRecordingDirectory();
        bc.l_2 fileNameRef = new bc.l_2<>();
        fileNameRef.a = originalFileName;
        DownloadTask task = new DownloadTask(str, directoryRef, fileNameRef, outputStreamRef, duration);
        new ib.b_2<>(task).s(nb.a_2.a).j(bb.a_2.a()).q(new RecordingObserver(context, duration, outputStreamRef, fileNameRef, str));
    }
}
