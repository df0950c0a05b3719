/*
 * Contract that fills the dependencies of an ImportActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.ImportActivity;

public interface ImportActivityInjector {
    void inject(ImportActivity importActivity);
}
