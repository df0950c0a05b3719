/*
 * Responds to a dialog button either by sending the user to the store listing of the VLC package
 * or by closing the play screen, depending on which. The owner passed in must match that choice,
 * since onClick casts it to the matching activity type.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;

import app.dialogs.ToastUtils;

/**
 * Dialog click listener: {@code which} 0 opens the store page for VLC
 * from {@link ExternalPlayerActivity}, any other value finishes
 * {@link PlayExternalPlayerActivity}.
 */
public final class VlcInstallClickListener implements DialogInterface.OnClickListener {
    
    public final int which;
    public final Object owner;
    
    public VlcInstallClickListener(AppCompatActivity owner, int which) {
        this.which = which;
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int w) {
        switch (which) {
            case 0:
                ExternalPlayerActivity activity = (ExternalPlayerActivity) owner;
                // The store app link is tried first; if no activity handles it, the web store
                // address is opened instead.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=org.videolan.vlc")));
                } catch (ActivityNotFoundException e) {
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("http://play.google.com/store/apps/details?id=org.videolan.vlc")));
                    } catch (ActivityNotFoundException e1) {
                        // When neither link opens, the exception's text is shown as a toast built
                        // on the application context rather than the activity.
                        String message = e1.toString();
                        ToastUtils.makeText(AppActivity.getAppContext(), message, 3000, 3).show();
                    }
                }
                break;
            default:
                PlayExternalPlayerActivity activity2 = (PlayExternalPlayerActivity) owner;
                activity2.finish();
                break;
        }
    }
}
