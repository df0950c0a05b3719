/*
 * Context-available callback that asks the stream activity to inject itself; the Context argument
 * is unused, and injectIfNeeded returns early after the first run.
 */
package app.ui;

import android.content.Context;

public class HiltStreamContextListener implements androidx.activity.contextaware.OnContextAvailableListener {
    public final Hilt_StreamActivity activity;

    public HiltStreamContextListener(Hilt_StreamActivity hiltStreamActivity) {
        this.activity = hiltStreamActivity;
    }

    @Override
    public void onContextAvailable(Context context) {
        this.activity.injectIfNeeded();
    }
}
