/*
 * Contract that fills the dependencies of an AppActivity instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.AppActivity;

public interface AppActivityInjector {
    void inject(AppActivity appActivity);
}
