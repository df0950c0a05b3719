package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Calls the target activity's injection hook once its context is
 * available.
 */
public class ImportSelectorContextListener implements OnContextAvailableListener {
    public final MovieDetailBaseActivity target;

    public ImportSelectorContextListener(MovieDetailBaseActivity target) {
        this.target = target;
    }

    @Override
    public void onContextAvailable(Context context) {
        target.injectIfNeeded();
    }
}
