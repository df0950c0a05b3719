package app.ui;

import android.content.Context;

/**
 * Forwards the context-available callback to the owner, which decides if injection still has to
 * run.
 */
public class AttachListener implements b.b_2 {

    public final InjectableHost owner;

    public AttachListener(InjectableHost owner) {
        this.owner = owner;
    }

    @Override
    public void a(Context context) {
        owner.injectIfNeeded();
    }
}
