package app.ui;

import com.velbevel.devplayer.activities.M3uLoginActivity;

/**
 * Base of {@link M3uLoginActivity} that requests its injection once a
 * context is available, at most once.
 */
public abstract class M3uLoginActivityBase extends FullScreenActivity {

    /**
     * Guards injectIfNeeded so injection happens at most once per instance.
     */
    public boolean injected11 = false;

    public M3uLoginActivityBase() {
        super();
        addOnContextAvailableListener(new M3uLoginContextListener(this));
    }

    @Override
    public void injectIfNeeded() {
        // The flag is set first so a repeated context event cannot inject twice.
        if (!injected11) {
            injected11 = true;
            // The generated component must implement M3uLoginInjector, or this cast fails.
            M3uLoginInjector ep =
                    (M3uLoginInjector) generatedComponent();
            ep.inject((M3uLoginActivity) this);
        }
    }
}
