/*
 * Contract that injects dependencies into the given EditProfileActivity.
 */
package app.ui;

import com.velbevel.devplayer.activities.EditProfileActivity;

public interface EditProfileInjector {
    void inject(EditProfileActivity activity);
}
