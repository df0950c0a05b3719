/*
 * Context-available listener that forwards the callback to ImportEpgBaseActivity.injectIfNeeded,
 * so injection starts once the activity's context exists.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class ImportEpgComponentHelper2 implements OnContextAvailableListener {

    public final ImportEpgBaseActivity owner;

    public ImportEpgComponentHelper2(ImportEpgBaseActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectIfNeeded();
    }
}
