/*
 * Supplies an app-wide singleton component and uses it to inject AppActivity's fields once, before
 * the base class's onCreate runs.
 */
package app.ui;

import app.base.BaseService;
import com.velbevel.devplayer.activities.AppActivity;

/**
 * Hilt-style base for AppActivity: dependencies are injected once, on the first onCreate, through
 * the component returned by generatedComponent().
 */
public abstract class InjectableActivity extends BaseService implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public boolean injected = false;
    /**
     * The supplier builds SingletonCImpl with this object as the application context; the manager
     * calls it on first use and returns that same component afterwards.
     */
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
            return new SingletonCImpl(new dagger.hilt.android.internal.modules.ApplicationContextModule(InjectableActivity.this), null);
        }
    });

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        // The flag stops a second onCreate from injecting again.
        if (!injected) {
            injected = true;
            ((AppActivityInjector) generatedComponent()).inject((AppActivity) this);
        }
        super.onCreate();
    }
}
