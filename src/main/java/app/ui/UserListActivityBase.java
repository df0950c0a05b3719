package app.ui;

import com.velbevel.devplayer.activities.MultiUserActivity;

/**
 * Injects dependencies into MultiUserActivity on first use, and only once.
 */
public abstract class UserListActivityBase extends BaseActivity2 {

    public boolean loaded = false;

    {
        D(new ActivityContextCallback(this));
    }

    @Override
    public void injectIfNeeded() {
        // The flag is set before injecting, so a second call made during injection does not inject
        // again.
        if (!loaded) {
            loaded = true;

            MultiUserInjector inject = (MultiUserInjector) j();
            // This cast only works when the subclass is MultiUserActivity.
            inject.inject((MultiUserActivity) this);
        }
    }
}
