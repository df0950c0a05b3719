/*
 * Checks the file name and duration typed into a dialog, then starts a recording download away
 * from the main thread and closes the dialog. The click turns minutes into milliseconds and builds
 * a DownloadTask with mutable Ref holders for the directory, file name and output stream. It then
 * subscribes a RecordingObserver on the main thread. The observer gets the same holders, so values
 * the task stores in them can be read by the observer.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.hydrapro.R;

import java.io.FileOutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Ref;

// ============================================================
//  Download click listener
// ============================================================

public final class DownloadClickListener implements View.OnClickListener {

    public final EditText fileNameField;
    public final EditText durationField;
    public final Context context;
    public final StreamDataModel model;
    public final Dialog dialog;

    public DownloadClickListener(EditText fileNameField,
                                 EditText durationField,
                                 Context context,
                                 StreamDataModel model,
                                 Dialog dialog) {
        this.fileNameField = fileNameField;
        this.durationField = durationField;
        this.context = context;
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String fileName = fileNameField.getText().toString();
        String duration = durationField.getText().toString();

        // The checks run in order and return early, so only the first empty field gets focus and
        // an error. Neither field is trimmed, so input made only of spaces passes.
        if (TextUtils.isEmpty(fileName)) {
            fileNameField.requestFocus();
            fileNameField.setError(context.getString(R.string.please_enter_file));
            return;
        }

        if (TextUtils.isEmpty(duration)) {
            durationField.requestFocus();
            durationField.setError(context.getString(R.string.enter_duration_validation));
            return;
        }

        long durationMinutes = AppUtils.parseMinutes(duration);
        // Minutes times 60,000: for example, 30 minutes gives 1,800,000 ms.
        long durationMs = durationMinutes * 60 * 1000;

        String downloadUrl = StreamUrls.getStreamUrl(model);
        // The extension is added to whatever was typed, so "show" becomes "show.ts".
        String outputFileName = fileName + ".ts";

        // Starts empty here and is shared by the task and the observer.
        Ref.ObjectRef<FileOutputStream> fileOutputStream = new Ref.ObjectRef<>();
        Ref.ObjectRef<String> path = new Ref.ObjectRef<>();
        path.element = MediaUtils.getRecordingDirectory();

        Ref.ObjectRef<String> fileNameRef = new Ref.ObjectRef<>();
        fileNameRef.element = outputFileName;

        DownloadTask task = new DownloadTask(
                downloadUrl,
                path,
                fileNameRef,
                fileOutputStream,
                durationMs
        );

        RecordingState.INSTANCE.reset();
        new ObservableFromCallable<>(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordingObserver(
                        context,
                        durationMs,
                        fileOutputStream,
                        fileNameRef,
                        downloadUrl
                ));

        // The dialog closes right after subscribing, and the download keeps running on the io
        // scheduler.
        dialog.dismiss();
    }
}
