/*
 * Runs the owner's injectIfNeeded each time a context becomes available to it.
 */
package app.ui;

import android.content.Context;

public class AttachListener implements androidx.activity.contextaware.OnContextAvailableListener {

    public final InjectableParentalControlActivity owner;

    public AttachListener(InjectableParentalControlActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectIfNeeded();
    }
}
