package app.ui;

import android.content.Context;

import callbacks.AttachCallback;

/**
 * Calls the target activity's injection hook once its context is
 * available.
 */
public class ImportSelectorContextListener implements AttachCallback {
    public final MovieDetailBaseActivity target;

    public ImportSelectorContextListener(MovieDetailBaseActivity target) {
        this.target = target;
    }

    @Override
    public void onContextAttached(Context context) {
        target.injectIfNeeded();
    }
}
