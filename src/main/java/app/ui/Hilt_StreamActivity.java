/*
 * Base for StreamActivity that injects it once through StreamActivityInjector, triggered by
 * HiltStreamContextListener.
 */
package app.ui;

import com.velbevel.devplayer.activities.StreamActivity;

public abstract class Hilt_StreamActivity extends FullScreenActivity {
    public boolean injected = false;

    // Injection runs once, as soon as a context is available.
    public Hilt_StreamActivity() {
        addOnContextAvailableListener(new HiltStreamContextListener(this));
    }

    @Override
    public void injectIfNeeded() {
        if (this.injected) {
            return;
        }
        // Flag first, then inject: a second call returns early, and a subclass that is not
        // StreamActivity fails the cast.
        this.injected = true;
        ((StreamActivityInjector) generatedComponent()).inject((StreamActivity) this);
    }
}
