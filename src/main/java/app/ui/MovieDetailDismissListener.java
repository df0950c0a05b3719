/*
 * Dialog button listener that only dismisses the dialog it belongs to. It holds no state, so one
 * static instance is shared.
 */
package app.ui;

import android.content.DialogInterface;

import com.velbevel.devplayer.activities.MovieDetailActivity;

public final class MovieDetailDismissListener implements DialogInterface.OnClickListener {
    public static final MovieDetailDismissListener listener = new MovieDetailDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
