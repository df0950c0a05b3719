/*
 * Base activity that registers a SeriesDetailInjector to run when a context becomes available.
 * Like BaseDaggerActivity, it creates its ActivityComponentManager at most once under
 * componentLock.
 */
package app.ui;

public abstract class BaseDaggerActivityHost extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    public BaseDaggerActivityHost() {
        addOnContextAvailableListener(new SeriesDetailInjector(this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View-model creation goes through Hilt's activity factory, which wraps the default
        // factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
