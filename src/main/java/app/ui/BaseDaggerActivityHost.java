package app.ui;

/**
 * Same lazy component setup as BaseDaggerActivity, without an injectIfNeeded method of its own.
 */
public abstract class BaseDaggerActivityHost extends androidx.appcompat.app.j_2 implements ua.b_2 {

    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    public BaseDaggerActivityHost() {
        D(new BaseDaggerActivityHostContextListener(this));
    }

    @Override
    public final Object j() {
        // Double-checked creation under componentLock; volatile makes this pattern hold.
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
        return sa.a_2.a(this, super.o());
    }
}
