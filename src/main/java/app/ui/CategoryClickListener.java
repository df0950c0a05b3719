/*
 * Shows the tapped category on CatchUpActivity, passing an empty string for null, and only then
 * dismisses the dialog, so the dialog stays open if showCategory throws.
 */
package app.ui;

import android.app.Dialog;

import com.velbevel.devplayer.activities.CatchUpActivity;

import app.listeners.ItemListener;

/**
 * The catch-up screen's category dialog: a tapped category is shown and the dialog closes.
 */
public final class CategoryClickListener implements ItemListener {
    public final CatchUpActivity activity;
    public final Dialog dialog;

    public CategoryClickListener(CatchUpActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(String item) {
        activity.showCategory(item != null ? item : "");
        dialog.dismiss();
    }
}
