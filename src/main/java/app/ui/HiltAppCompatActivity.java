package app.ui;

/**
 * Hilt-style base activity that builds its dependency component lazily and injects once a context
 * is available.
 */
public abstract class HiltAppCompatActivity extends androidx.appcompat.app.j_2 implements ua.b_2 {
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected;

    public HiltAppCompatActivity() {
        injected = false;
        // Registers the listener before any context exists, so injection runs on attach rather
        // than in the constructor.
        D(new EditProfileContextListener(this));
    }

    @Override
    public final Object j() {
        // Create the component manager once, even when called from several threads.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        // The volatile field plus the second null check inside the lock ensure only one manager
        // instance is ever published.
        return componentManager.j();
    }

    @Override
    public androidx.lifecycle.f0_2.b_2 o() {
        // Wraps the default view-model factory so Hilt view models can be created for this
        // activity.
        return sa.a_2.a(this, super.o());
    }
}
