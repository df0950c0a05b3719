/*
 * Listener that forwards the context-ready event to its owner's injectIfNeeded, which does the
 * backup screen's one-time injection.
 */
package app.ui;

import android.content.Context;

public class BackUpInjector implements androidx.activity.contextaware.OnContextAvailableListener {
    public final BackUpBase owner;
    public BackUpInjector(BackUpBase innerOwner) {
        this.owner = innerOwner;
    }
    @Override
    public void onContextAvailable(Context innerContext) {
        this.owner.injectIfNeeded();
    }
};
