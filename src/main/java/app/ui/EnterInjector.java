/*
 * Contract that injects dependencies into the given EnterActivity.
 */
package app.ui;

import com.velbevel.devplayer.activities.EnterActivity;

public interface EnterInjector {
    void inject(EnterActivity activity);
}
