/*
 * Base for the backup screen that injects it once. The constructor registers a context-ready
 * listener that calls injectIfNeeded, and the flag blocks any repeat.
 */
package app.ui;

import com.velbevel.devplayer.activities.BackUpActivity;

public abstract class BackUpBase extends FullScreenActivity {
    public boolean injected4;
    public BackUpBase() {
        super();
        this.injected4 = false;
        this.addOnContextAvailableListener(new BackUpInjector(this));
    }
    @Override
    public void injectIfNeeded() {
        if (!this.injected4) {
            this.injected4 = true;
            ((BackUpInjector2) generatedComponent()).inject((BackUpActivity) this);
        }
    }
}
