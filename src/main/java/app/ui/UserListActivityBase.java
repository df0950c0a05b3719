/*
 * Base class for the multi-user screen. It registers an ActivityContextCallback when constructed
 * and injects through MultiUserInjector only once.
 */
package app.ui;

import com.velbevel.devplayer.activities.MultiUserActivity;

public abstract class UserListActivityBase extends FullScreenActivity {

    public boolean loaded = false;

    {
        addOnContextAvailableListener(new ActivityContextCallback(this));
    }

    @Override
    public void injectIfNeeded() {
        if (!loaded) {
            // The flag is set before injecting, so repeated calls skip the work. The cast requires
            // this instance to be a MultiUserActivity.
            loaded = true;

            MultiUserInjector injector = (MultiUserInjector) generatedComponent();
            injector.inject((MultiUserActivity) this);
        }
    }
}
