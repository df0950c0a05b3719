/*
 * Declares a single hook that receives a ParentalControlActivity for injection.
 */
package app.ui;

import com.velbevel.devplayer.activities.ParentalControlActivity;

public interface ParentalControlInjector {
    void inject(ParentalControlActivity activity);
}
