/*
 * Dialog button listener that only dismisses the dialog it belongs to. It holds no state, so a
 * single static instance is shared.
 */
package app.ui;

import android.content.DialogInterface;

import com.velbevel.devplayer.activities.MovieDetailActivity;

public final class MovieDetailDismissOnClickListener implements DialogInterface.OnClickListener {
    public static final MovieDetailDismissOnClickListener listener = new MovieDetailDismissOnClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
