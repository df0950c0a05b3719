/*
 * Context-ready listener that calls its owner's injectIfNeeded, so the player selection screen is
 * set up once a context exists.
 */
package app.ui;

import android.content.Context;

public class PlayerSelectionInjector implements androidx.activity.contextaware.OnContextAvailableListener {
    public final PlayerSelectionBase owner;
    public PlayerSelectionInjector(PlayerSelectionBase innerOwner) {
        this.owner = innerOwner;
    }
    @Override
    public void onContextAvailable(Context innerContext) {
        this.owner.injectIfNeeded();
    }
};
