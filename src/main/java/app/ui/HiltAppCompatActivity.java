/*
 * Hilt base activity that creates its ActivityComponentManager lazily on first request and returns
 * that manager's component. A listener registered in the constructor starts injection, and view
 * model creation is routed through Hilt.
 */
package app.ui;

public abstract class HiltAppCompatActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected;

    public HiltAppCompatActivity() {
        injected = false;
        // Registering here puts the listener in place before onCreate delivers the
        // context-available event.
        addOnContextAvailableListener(new EditProfileContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // Create the component manager once, even when called from several threads.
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
        // Hilt's activity factory serves Hilt view models and falls back to the superclass factory
        // for other types.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
