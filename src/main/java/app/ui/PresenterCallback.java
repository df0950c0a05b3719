/*
 * Forwards the context-available event to the owner's injectIfNeeded, so injection can happen once
 * a context exists.
 */
package app.ui;

import android.content.Context;

public class PresenterCallback implements androidx.activity.contextaware.OnContextAvailableListener {

    public final DependencyInjectedActivity owner;

    public PresenterCallback(DependencyInjectedActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectIfNeeded();
    }
}
