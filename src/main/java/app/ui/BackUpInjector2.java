/*
 * Declares a single hook that receives a BackUpActivity for injection.
 */
package app.ui;

import com.velbevel.devplayer.activities.BackUpActivity;

public interface BackUpInjector2 {
    void inject(BackUpActivity activity);
}
