/*
 * Context-ready listener that hands the event to its owner's injectIfNeeded, so injection runs
 * once the activity has a context.
 */
package app.ui;

import android.content.Context;

public class ComponentInjector implements androidx.activity.contextaware.OnContextAvailableListener {
    public final BaseDaggerActivity owner;
    public ComponentInjector(BaseDaggerActivity innerOwner) {
        this.owner = innerOwner;
    }
    @Override
    public void onContextAvailable(Context innerContext) {
        this.owner.injectIfNeeded();
    }
};
