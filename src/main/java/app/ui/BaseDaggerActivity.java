package app.ui;

/**
 * Hilt-style base activity: injects once when a context becomes available, via the listener
 * registered in the constructor.
 */
public abstract class BaseDaggerActivity extends androidx.appcompat.app.j_2 implements ua.b_2 {

    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    public BaseDaggerActivity() {
        // Registers a listener that calls injectIfNeeded when the context becomes available.
        D(new BaseDaggerActivityContextListener(this));
    }

    public void injectIfNeeded() {
        // The flag is set before attach, so a second call never injects again.
        if (!injected) {
            injected = true;
            ((ActivityAttachInjector) j()).attach((BaseActivity2) this);
        }
    }

    @Override
    public final Object j() {
        // Double-checked locking; the volatile field ensures other threads see a fully built
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        return componentManager.j();
    }

    @Override
    public androidx.lifecycle.f0_2.b_2 o() {
        // Wraps the default view-model factory so Hilt view models can be created.
        return sa.a_2.a(this, super.o());
    }
}
