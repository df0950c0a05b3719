/*
 * Full-screen base for ImportEPGActivity. Its constructor registers a context-available listener
 * that calls injectIfNeeded, which passes the activity to the generated component's
 * ImportEpgCallback.onImportEpg.
 */
package app.ui;

import com.velbevel.devplayer.activities.ImportEPGActivity;

public abstract class ImportEpgBaseActivity extends FullScreenActivity {

    public boolean injected = false;

    public ImportEpgBaseActivity() {
        addOnContextAvailableListener(new ImportEpgComponentHelper2(this));
    }

    // Injects the activity only once, on the first attach callback.
    @Override
    public void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ImportEpgCallback) generatedComponent()).onImportEpg((ImportEPGActivity) this);
        }
    }
}
