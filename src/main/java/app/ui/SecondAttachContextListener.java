package app.ui;

import android.content.Context;

/**
 * Same as AttachContextListener, for the external player list activity.
 */
public class SecondAttachContextListener implements b.b_2 {

    public final Hilt_ShowExternalPlayerListActivity activityComponent;

    public SecondAttachContextListener(Hilt_ShowExternalPlayerListActivity activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public void a(Context context) {
        activityComponent.injectIfNeeded();
    }
}
