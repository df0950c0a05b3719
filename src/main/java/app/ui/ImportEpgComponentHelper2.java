package app.ui;

import android.content.Context;

import attach.AttachCallback;

/**
 * Attach callback that runs the one-time injection of the EPG import activity.
 */
public class ImportEpgComponentHelper2 implements AttachCallback {

    public final ImportEpgBaseActivity owner;

    public ImportEpgComponentHelper2(ImportEpgBaseActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onAttach(Context context) {
        owner.injectIfNeeded();
    }
}
