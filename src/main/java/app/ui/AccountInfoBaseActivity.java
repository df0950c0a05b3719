/*
 * Base for the account info screen that registers a context-available listener in its constructor,
 * so dependency injection runs once the activity gets a context.
 */
package app.ui;

import com.velbevel.devplayer.activities.AccountInfoActivity;

public abstract class AccountInfoBaseActivity extends FullScreenActivity {
    public boolean injected = false;

    public AccountInfoBaseActivity() {
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    /**
     * Injects this activity's dependencies from the generated component, once.
     */
    @Override
    public void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((AccountInfoActivityInjector) generatedComponent()).inject(((AccountInfoActivity) this));
        }
    }
}
