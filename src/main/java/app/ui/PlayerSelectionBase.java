/*
 * Base for the player selection screen that sets up its component once. A context-ready listener
 * registered in the constructor calls injectIfNeeded, which sets the flag and then calls
 * onPlayerSelected on the component.
 */
package app.ui;

import com.velbevel.devplayer.activities.PlayerSelectionActivity;

public abstract class PlayerSelectionBase extends FullScreenActivity {
    public boolean injected14;
    public PlayerSelectionBase() {
        super();
        this.injected14 = false;
        this.addOnContextAvailableListener(new PlayerSelectionInjector(this));
    }
    @Override
    public void injectIfNeeded() {
        if (!this.injected14) {
            this.injected14 = true;
            ((PlayerSelectionCallback) generatedComponent()).onPlayerSelected((PlayerSelectionActivity) this);
        }
    }
}
