/*
 * Injects ParentalControlActivity's dependencies at most once, guarded by injected13, through a
 * hook registered when the activity is constructed.
 */
package app.ui;

import com.velbevel.devplayer.activities.ParentalControlActivity;

public abstract class InjectableParentalControlActivity extends FullScreenActivity {
    public boolean injected13 = false;

    public InjectableParentalControlActivity() {
        // Listeners added this way are called once the context is available, early in onCreate.
        addOnContextAvailableListener(new AttachListener(this));
    }

    @Override
    public void injectIfNeeded() {
        if (!injected13) {
            injected13 = true;
            ((ParentalControlInjector) generatedComponent()).inject((ParentalControlActivity) this);
        }
    }
}
