/*
 * Passes the tapped row's key to AboutActivity.onMenuItemClicked, turning a null key into an empty
 * string so the activity never receives null.
 */
package app.ui;

import com.velbevel.devplayer.activities.AboutActivity;

import app.listeners.ItemListener;

/**
 * Hands the key of the tapped about-screen row to the screen.
 */
public final class AboutItemClickListener implements ItemListener {
    public final AboutActivity activity;

    public AboutItemClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String item) {
        activity.onMenuItemClicked(item != null ? item : "");
    }
}
