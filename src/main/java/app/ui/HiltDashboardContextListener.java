/*
 * Context-available callback that triggers one-time injection of the dashboard activity; the
 * Context argument is ignored, and injectIfNeeded's flag stops repeated calls.
 */
package app.ui;

import android.content.Context;

public class HiltDashboardContextListener implements androidx.activity.contextaware.OnContextAvailableListener {
    public final Hilt_DashboardActivity activity;

    public HiltDashboardContextListener(Hilt_DashboardActivity hiltDashboardActivity) {
        this.activity = hiltDashboardActivity;
    }

    @Override
    public void onContextAvailable(Context context) {
        this.activity.injectIfNeeded();
    }
}
