/*
 * Base for DashboardActivity that injects it once, through the component's DashboardInjector
 * contract, when its context listener fires.
 */
package app.ui;

import com.velbevel.devplayer.activities.DashboardActivity;

public abstract class Hilt_DashboardActivity extends FullScreenActivity {
    public boolean injected = false;

    // Injection runs once, as soon as a context is available.
    public Hilt_DashboardActivity() {
        addOnContextAvailableListener(new HiltDashboardContextListener(this));
    }

    @Override
    public void injectIfNeeded() {
        if (this.injected) {
            return;
        }
        // Setting the flag first makes later calls do nothing; the cast requires the concrete
        // class to be DashboardActivity.
        this.injected = true;
        ((DashboardInjector) generatedComponent()).inject((DashboardActivity) this);
    }
}
