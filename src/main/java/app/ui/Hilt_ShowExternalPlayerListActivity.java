/*
 * Base for ShowExternalPlayerListActivity that registers a SecondAttachContextListener and injects
 * the activity once through ExternalPlayerListInjector.
 */
package app.ui;

import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;

public abstract class Hilt_ShowExternalPlayerListActivity extends FullScreenActivity {
    public boolean injected = false;

    // Injection runs once, as soon as a context is available.
    public Hilt_ShowExternalPlayerListActivity() {
        addOnContextAvailableListener(new SecondAttachContextListener(this));
    }

    @Override
    public void injectIfNeeded() {
        if (this.injected) {
            return;
        }
        // The flag is raised before injecting, so a repeated or nested call returns early; the
        // component must implement ExternalPlayerListInjector or the cast throws.
        this.injected = true;
        ((ExternalPlayerListInjector) generatedComponent()).inject((ShowExternalPlayerListActivity) this);
    }
}
