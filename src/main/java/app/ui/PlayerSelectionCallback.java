/*
 * Callback that hands over the player selection screen.
 */
package app.ui;

import com.velbevel.devplayer.activities.PlayerSelectionActivity;

public interface PlayerSelectionCallback {
    void onPlayerSelected(PlayerSelectionActivity activity);
}
