/*
 * Declares a single hook that receives a ShowExternalPlayerListActivity for injection.
 */
package app.ui;

import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;

public interface ExternalPlayerListInjector {
    void inject(ShowExternalPlayerListActivity activity);
}
