/*
 * Handles the two ways the backup screen receives a location: a file-picker dialog that returns
 * path strings, and an activity result that carries a Uri. Both update the tvPath label of the
 * shared BackUpActivity. The dialog path also records selectedPath, while the activity result
 * passes the Uri to handleSelectedUri.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velbevel.devplayer.activities.BackUpActivity;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.velbevel.hydrapro.R;
import kotlin.jvm.internal.Intrinsics;

public final class BackUpActivityCallback implements ActivityResultCallback, DialogSelectionListener {
    public final BackUpActivity activity;

    public BackUpActivityCallback(BackUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectedFilePaths(String[] strArr) {
        BackUpActivity activity = this.activity;
        // Only the first selected path is used, and an empty array throws here.
        String str = strArr[0];
        TextView textView = (TextView) activity.findViewByIdCached(R.id.tvPath);
        if (textView == null) {
            return;
        }
        // A null or empty path clears the label and keeps the previous selectedPath.
        if (str == null || str.length() == 0) {
            str = "";
        } else {
            Intrinsics.checkNotNullExpressionValue(str, "filePath");
            activity.selectedPath = str;
        }
        textView.setText(str);
    }

    @Override
    public void onActivityResult(Object obj) {
        BackUpActivity activity = this.activity;
        ActivityResult activityResult = (ActivityResult) obj;
        // -1 is Activity.RESULT_OK, and any other result changes nothing. The label shows the
        // Uri's path, or empty text when the intent, the Uri or the path is null.
        if (activityResult.getResultCode() == -1) {
            Intent intent = activityResult.getData();
            activity.handleSelectedUri(intent != null ? intent.getData() : null);
            TextView textView = (TextView) activity.findViewByIdCached(R.id.tvPath);
            if (textView != null) {
                Intent intent2 = activityResult.getData();
                Uri data;
                String path;
                if (intent2 == null || (data = intent2.getData()) == null || (path = data.getPath()) == null) {
                    path = "";
                }
                textView.setText(path);
            }
        }
    }
}
