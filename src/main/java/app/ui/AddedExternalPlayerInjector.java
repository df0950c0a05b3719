/*
 * Contract that fills the dependencies of an AddedExternalPlayerActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;

public interface AddedExternalPlayerInjector {
    void inject(AddedExternalPlayerActivity addedExternalPlayerActivity);
}
