/*
 * Calls injectIfNeeded on the held activity once its context is available, so that activity's
 * injection runs when its context attaches.
 */
package app.ui;

import android.content.Context;

public class SecondAttachContextListener implements androidx.activity.contextaware.OnContextAvailableListener {

    public final Hilt_ShowExternalPlayerListActivity activityComponent;

    public SecondAttachContextListener(Hilt_ShowExternalPlayerListActivity activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public void onContextAvailable(Context context) {
        activityComponent.injectIfNeeded();
    }
}
