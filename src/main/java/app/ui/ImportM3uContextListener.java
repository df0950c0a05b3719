package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Calls the import M3U activity's injection hook once its context is
 * available.
 */
public class ImportM3uContextListener implements OnContextAvailableListener {
    public final ImportM3uActivityBase importActivity;

    public ImportM3uContextListener(ImportM3uActivityBase activity) {
        this.importActivity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        // Runs on every context-available event; the activity's own flag makes repeat calls
        // no-ops.
        importActivity.injectIfNeeded();
    }
}
