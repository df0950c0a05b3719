/*
 * Handles the confirm button of a drop dialog: it notifies the listener, if one was given, logs
 * which content kind the type string names, then dismisses the dialog.
 */
package app.stream.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.callbacks.DropListener;
import app.dialogs.AppUtils;

public final class DropContentClickListener implements View.OnClickListener {
    public final DropListener listener;
    public final String type;
    public final Context context;
    public final Dialog dialog;

    /**
     * The type must not be null, since switching on a null String throws NullPointerException
     * before the dialog is dismissed.
     */
    public DropContentClickListener(DropListener dropListener, String str, Context context, Dialog dialog) {
        listener = dropListener;
        type = str;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DropListener dropListener = listener;
        String dropType = type;
        Context context = this.context;
        Dialog dialog = this.dialog;
        if (dropListener != null) {
            dropListener.onConfirm();
        }
        // The movie and movie_category strings log the same message, as do the live and series
        // pairs; any other string logs a drop of everything.
        switch (dropType) {
            case "movie_category":
                AppUtils.log(context, " drop only movie");
                break;
            case "live":
                AppUtils.log(context, " drop only live");
                break;
            case "live_category":
                AppUtils.log(context, " drop only live");
                break;
            case "movie":
                AppUtils.log(context, " drop only movie");
                break;
            case "series_category":
                AppUtils.log(context, "drop only series");
                break;
            case "series":
                AppUtils.log(context, "drop only series");
                break;
            default:
                AppUtils.log(context, "drop all");
                break;
        }
        dialog.dismiss();
    }
}
