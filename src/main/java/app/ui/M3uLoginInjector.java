/*
 * Contract that injects dependencies into the given M3uLoginActivity.
 */
package app.ui;

import com.velbevel.devplayer.activities.M3uLoginActivity;

public interface M3uLoginInjector {
    void inject(M3uLoginActivity activity);
}
