/*
 * Runs the held activity's one-time injection as soon as a context is available, by calling its
 * injectIfNeeded.
 */
package app.ui;

import android.content.Context;

public class AttachContextListener implements androidx.activity.contextaware.OnContextAvailableListener {

    public final Hilt_ClearActivity activityComponent;

    public AttachContextListener(Hilt_ClearActivity activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public void onContextAvailable(Context context) {
        activityComponent.injectIfNeeded();
    }
}
