package app.ui;

import android.content.Context;

/**
 * Context listener that runs one-time injection for its activity.
 */
public class AttachContextListener implements b.b_2 {

    public final Hilt_ClearActivity activityComponent;

    public AttachContextListener(Hilt_ClearActivity activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public void a(Context context) {
        // Safe to call more than once; injectIfNeeded guards with its flag.
        activityComponent.injectIfNeeded();
    }
}
