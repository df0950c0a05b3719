/*
 * Context-available callback that injects an EditProfileActivity at most once, using the
 * activity's own injected flag.
 */
package app.ui;

import android.content.Context;

import com.velbevel.devplayer.activities.EditProfileActivity;

public class EditProfileContextListener implements androidx.activity.contextaware.OnContextAvailableListener {
    public final HiltAppCompatActivity activity;

    public EditProfileContextListener(HiltAppCompatActivity hiltAppCompatActivity) {
        this.activity = hiltAppCompatActivity;
    }

    @Override
    public void onContextAvailable(Context context) {
        HiltAppCompatActivity activity = this.activity;
        // The flag is set before injecting, so a second callback skips; the activity must really
        // be an EditProfileActivity or the cast throws.
        if (!activity.injected) {
            activity.injected = true;
            ((EditProfileInjector) activity.generatedComponent()).inject((EditProfileActivity) activity);
        }
    }
}
