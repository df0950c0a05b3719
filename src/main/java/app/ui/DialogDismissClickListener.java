/*
 * Handles a dialog button click for one of two activities. which 0 closes the external player
 * screen; any other value tells the movie detail screen the dialog was confirmed and then
 * dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;

/**
 * Dialog click listener shared by two hosts; the {@code which}
 * discriminator selects which host/handler to invoke.
 */
public final class DialogDismissClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final Object owner;

    /**
     * owner must be the activity type that which selects, or onClick fails with a
     * ClassCastException. The clicked button index w is ignored.
     */
    public DialogDismissClickListener(AppCompatActivity owner, int which) {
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
            default:
                MovieDetailActivity activity2 = (MovieDetailActivity) owner;
                activity2.onDialogConfirmed();
                dialog.dismiss();
                break;
        }
    }
}
