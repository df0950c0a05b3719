/*
 * Base activity that creates its Hilt activity component lazily and injects itself once. The
 * constructor registers a listener that runs when a context is attached. injectIfNeeded then asks
 * the component to attach this activity as a FullScreenActivity.
 */
package app.ui;

public abstract class BaseDaggerActivity extends androidx.appcompat.app.AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    /**
     * volatile and componentLock together give double-checked locking, so concurrent callers share
     * one manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    public BaseDaggerActivity() {
        addOnContextAvailableListener(new ComponentInjector(this));
    }

    public void injectIfNeeded() {
        // The flag is set before attach, so repeated context callbacks inject only once.
        if (!injected) {
            injected = true;
            ((ActivityAttachInjector) generatedComponent()).attach((FullScreenActivity) this);
        }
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
        // View models resolve through Hilt first, with the superclass factory as the fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
