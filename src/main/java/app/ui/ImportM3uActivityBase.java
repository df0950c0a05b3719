package app.ui;

import com.velbevel.devplayer.activities.ImportM3uActivity;

/**
 * Base of {@link ImportM3uActivity} that requests its injection once a
 * context is available, at most once.
 */
public abstract class ImportM3uActivityBase extends FullScreenActivity {

    public boolean injected10 = false;

    public ImportM3uActivityBase() {
        super();
        addOnContextAvailableListener(new ImportM3uContextListener(this));
    }

    @Override
    public void injectIfNeeded() {
        // Set the flag before injecting, so a re-entrant or repeated context event cannot inject
        // twice.
        if (!injected10) {
            injected10 = true;
            // The generated component must implement ImportM3uCallback, or this cast fails.
            ImportM3uCallback ep =
                    (ImportM3uCallback) generatedComponent();
            ep.onImportM3u((ImportM3uActivity) this);
        }
    }
}
