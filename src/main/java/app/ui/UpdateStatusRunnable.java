/*
 * Fills the update dialog of AppUpdateActivity with either the update-available texts or the
 * up-to-date texts, based on a flag and a version string captured at construction. run sets the
 * description, title and positive button label, and skips any view that findViewByIdCached returns
 * as null.
 */
package app.ui;

import android.widget.Button;
import android.widget.TextView;

import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.hydrapro.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UpdateStatusRunnable implements Runnable {
    public final AppUpdateActivity activity;
    public final boolean isUpdateAvailable;
    public final String version;

    public UpdateStatusRunnable(AppUpdateActivity activity, boolean isUpdateAvailable, String version) {
        this.activity = activity;
        this.isUpdateAvailable = isUpdateAvailable;
        this.version = version;
    }

    @Override
    public final void run() {
        AppUpdateActivity activity = this.activity;
        boolean isUpdateAvailable = this.isUpdateAvailable;
        String str = this.version;
        // fromDashboard mirrors whether an update is available and is set before any view is
        // touched.
        activity.fromDashboard = isUpdateAvailable;
        if (isUpdateAvailable) {
            // The version is prefixed with V, so version 2.1 gives V2.1 followed by a space and
            // the update message.
            String str2 = "V" + str + " " + activity.getString(R.string.update_message);
            TextView textView = (TextView) activity.findViewByIdCached(R.id.text_description);
            if (textView != null) {
                textView.setText(str2);
            }
            TextView textView2 = (TextView) activity.findViewByIdCached(R.id.text_title);
            if (textView2 != null) {
                textView2.setText(activity.getString(R.string.new_update_available));
            }
            Button button = (Button) activity.findViewByIdCached(R.id.btn_positive);
            if (button != null) {
                button.setText(activity.getString(R.string.update));
                return;
            }
            return;
        }
        String string = activity.getString(R.string.no_update_message);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no_update_message)");
        // Every vv in the no-update message is replaced, case-sensitively, by v and the version.
        // For example, with 2.1 each vv in the text shows as v2.1.
        String replace = StringsKt.replace(string, "vv", "v" + str, false);
        TextView textView3 = (TextView) activity.findViewByIdCached(R.id.text_description);
        if (textView3 != null) {
            textView3.setText(replace);
        }
        TextView textView4 = (TextView) activity.findViewByIdCached(R.id.text_title);
        if (textView4 != null) {
            textView4.setText(activity.getString(R.string.you_are_up_to_date));
        }
        // In the up-to-date case the button offers a fresh check instead of an update.
        Button button2 = (Button) activity.findViewByIdCached(R.id.btn_positive);
        if (button2 != null) {
            button2.setText(activity.getString(R.string.check_update));
        }
    }
}
