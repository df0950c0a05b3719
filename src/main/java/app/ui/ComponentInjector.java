package app.ui;

import android.content.Context;

/**
 * Callback that forwards to the owner's once-only injectIfNeeded.
 */
public class ComponentInjector implements b.b_2 {
    public final BaseDaggerActivity owner;
    public ComponentInjector(BaseDaggerActivity innerOwner) {
        this.owner = innerOwner;
    }
    @Override
    public void a(Context innerContext) {
        this.owner.injectIfNeeded();
    }
};
