/*
 * Handles a dialog button click for one of three activities chosen by which. 0 closes the external
 * player screen, 1 sends the user to this app's system settings page to grant a permission, and 2
 * opens the store page for the package held by the play screen. Any other value does nothing.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.hydrapro.R;

import app.dialogs.ToastUtils;

/**
 * Dialog click listener shared by several hosts; the {@code which}
 * discriminator selects which host/handler to invoke.
 */
public final class TrackSelectionClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final Object owner;

    public TrackSelectionClickListener(Object owner, int which) {
        this.which = which;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int w) {
        switch (which) {
            case 0:
                ExternalPlayerActivity activity = (ExternalPlayerActivity) owner;
                activity.finish();
                break;
            case 1:
                MovieDetailActivity activity2 = (MovieDetailActivity) owner;
                // Any failure while opening settings or showing the toast is swallowed, and the
                // dialog is dismissed either way. Request code 101 tags the result the activity
                // gets back.
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
                    activity2.startActivityForResult(intent, 101);
                    Toast.makeText(activity2, activity2.getString(R.string.grant_the_permission), Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
                dialog.dismiss();
                break;
            case 2:
                PlayExternalPlayerActivity activity3 = (PlayExternalPlayerActivity) owner;
                // The market scheme is tried first, and the web store address is tried only when
                // no app handles it. If that also fails, the exception text is shown as a toast.
                try {
                    activity3.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + activity3.packageName)));
                } catch (ActivityNotFoundException e) {
                    try {
                        activity3.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("http://play.google.com/store/apps/details?id=" + activity3.packageName)));
                    } catch (ActivityNotFoundException e1) {
                        String message = e1.toString();
                        ToastUtils.makeText(AppActivity.getAppContext(), message, 3000, 3).show();
                    }
                }
                break;
        }
    }
}
