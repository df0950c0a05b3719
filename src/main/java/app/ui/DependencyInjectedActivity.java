package app.ui;

import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;

/**
 * Runs dependency injection once, when a context first becomes available, through a listener
 * registered in the constructor.
 */
public abstract class DependencyInjectedActivity extends FullScreenActivity {
    public boolean injected = false;

    public DependencyInjectedActivity() {
        addOnContextAvailableListener(new PresenterCallback(this));
    }

    @Override
    public void injectIfNeeded() {
        // The flag makes later calls return at once, so the component injects only on the first
        // call.
        if (!injected) {
            injected = true;

            AddedExternalPlayerInjector injector = (AddedExternalPlayerInjector) generatedComponent();
            injector.inject((AddedExternalPlayerActivity) this);
        }
    }
}
