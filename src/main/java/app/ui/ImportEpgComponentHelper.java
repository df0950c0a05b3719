/*
 * Context-available listener that forwards the callback to ImportBaseActivity.injectIfNeeded, so
 * injection starts once the activity's context exists.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class ImportEpgComponentHelper implements OnContextAvailableListener {

    public final ImportBaseActivity owner;

    public ImportEpgComponentHelper(ImportBaseActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectIfNeeded();
    }
}
