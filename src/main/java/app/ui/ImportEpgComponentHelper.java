package app.ui;

import android.content.Context;

import attach.AttachCallback;

/**
 * Attach callback that runs the owner's one-time injection when the activity is attached.
 */
public class ImportEpgComponentHelper implements AttachCallback {

    public final ImportBaseActivity owner;

    public ImportEpgComponentHelper(ImportBaseActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onAttach(Context context) {
        owner.injectIfNeeded();
    }
}
