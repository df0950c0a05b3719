package app.ui;

import android.content.Context;

/**
 * Callback that sets up injection on its owning BackUp activity when it fires.
 */
public class BackUpInjector implements b.b_2 {
    public final BackUpBase owner;
    public BackUpInjector(BackUpBase innerOwner) {
        this.owner = innerOwner;
    }
    @Override
    public void a(Context innerContext) {
        this.owner.injectIfNeeded();
    }
};
