/*
 * Full-screen base for ImportActivity. Its constructor registers a context-available listener that
 * calls injectIfNeeded, which injects through the generated component's ImportActivityInjector.
 */
package app.ui;

import com.velbevel.devplayer.activities.ImportActivity;

public abstract class ImportBaseActivity extends FullScreenActivity {

    public boolean injected = false;

    public ImportBaseActivity() {
        addOnContextAvailableListener(new ImportEpgComponentHelper(this));
    }

    // Injects the activity only once, on the first attach callback.
    @Override
    public void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ImportActivityInjector) generatedComponent()).inject((ImportActivity) this);
        }
    }
}
