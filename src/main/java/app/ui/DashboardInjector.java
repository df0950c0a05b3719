/*
 * Contract that injects dependencies into the given DashboardActivity.
 */
package app.ui;

import com.velbevel.devplayer.activities.DashboardActivity;

public interface DashboardInjector {
    void inject(DashboardActivity activity);
}
