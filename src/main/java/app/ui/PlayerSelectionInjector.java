package app.ui;

import android.content.Context;

/**
 * Callback that sets up injection for its PlayerSelection owner when it fires; repeat calls do
 * nothing.
 */
public class PlayerSelectionInjector implements b.b_2 {
    public final PlayerSelectionBase owner;
    public PlayerSelectionInjector(PlayerSelectionBase innerOwner) {
        this.owner = innerOwner;
    }
    @Override
    public void a(Context innerContext) {
        this.owner.injectIfNeeded();
    }
};
