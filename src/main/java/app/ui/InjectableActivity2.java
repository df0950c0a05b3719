/*
 * Activity base that injects itself once its context is available; the injected7 flag limits
 * injection to the first call, and the cast requires the instance to be an EnterActivity.
 */
package app.ui;

import com.velbevel.devplayer.activities.EnterActivity;

public abstract class InjectableActivity2 extends FullScreenActivity {
    public boolean injected7;

    public InjectableActivity2() {
        injected7 = false;
        addOnContextAvailableListener(new ContextAvailableListener(this));
    }

    @Override
    public void injectIfNeeded() {
        if (!injected7) {
            injected7 = true;
            ((EnterInjector) generatedComponent()).inject((EnterActivity) this);
        }
    }
}
