package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Calls the M3U login activity's injection hook once its context is
 * available.
 */
public class M3uLoginContextListener implements OnContextAvailableListener {
    public final M3uLoginActivityBase loginActivity;

    public M3uLoginContextListener(M3uLoginActivityBase activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        // Safe to call repeatedly; the activity guards injection with its own flag.
        loginActivity.injectIfNeeded();
    }
}
