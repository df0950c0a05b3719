/*
 * Base for ClearActivity that registers an AttachContextListener and performs injection through
 * the component's ClearListener contract.
 */
package app.ui;

import com.velbevel.devplayer.activities.ClearActivity;

public abstract class Hilt_ClearActivity extends FullScreenActivity {
    public boolean injected = false;

    // Injection runs once, as soon as a context is available.
    public Hilt_ClearActivity() {
        addOnContextAvailableListener(new AttachContextListener(this));
    }

    @Override
    public void injectIfNeeded() {
        if (this.injected) {
            return;
        }
        // The flag is set before the call, so re-entry returns early; the subclass must be a
        // ClearActivity or the cast throws.
        this.injected = true;
        ((ClearListener) generatedComponent()).onClearRequested((ClearActivity) this);
    }
}
