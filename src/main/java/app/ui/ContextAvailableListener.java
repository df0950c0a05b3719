/*
 * Relays the androidx context-available callback to its owning activity, whose injectIfNeeded
 * injects dependencies only on the first call.
 */
package app.ui;

import android.content.Context;

public class ContextAvailableListener implements androidx.activity.contextaware.OnContextAvailableListener {
    public final InjectableActivity2 owner;

    public ContextAvailableListener(InjectableActivity2 injectable) {
        this.owner = injectable;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectIfNeeded();
    }
}
