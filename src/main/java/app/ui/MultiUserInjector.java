/*
 * Declares a single hook that receives a MultiUserActivity for injection.
 */
package app.ui;

import com.velbevel.devplayer.activities.MultiUserActivity;

public interface MultiUserInjector {
    void inject(MultiUserActivity activity);
}
