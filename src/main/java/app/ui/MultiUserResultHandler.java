/*
 * Keeps the multi user screen in step with its list of users. As an observer it stores each new
 * list and rebuilds the adapter; as an activity result callback it reloads users when a launched
 * screen reports success.
 */
package app.ui;

import android.app.Activity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.hydrapro.R;

import app.adapters.MultiUserAdapter;

import java.util.ArrayList;

/**
 * Observes the user list of {@link MultiUserActivity} and reloads it when
 * a started activity returns successfully.
 */
public final class MultiUserResultHandler implements Observer, ActivityResultCallback<ActivityResult> {
    public final MultiUserActivity activity;

    public MultiUserResultHandler(MultiUserActivity activity) {
        this.activity = activity;
    }

    // ---- androidx.lifecycle.Observer ----------------------------
    @Override
    public void onChanged(Object o) {
        MultiUserActivity activity = this.activity;
        // The observed value must be an ArrayList. The same list object is handed to both the
        // activity field and the new adapter.
        ArrayList it = (ArrayList) o;
        activity.users = it;
        if (!it.isEmpty()) {
            activity.updateEmptyState(true);
            // A new adapter is built on every change rather than updating the old one. If the
            // recycler view is not found, the adapter is kept but not shown.
            activity.adapter = new MultiUserAdapter(activity, activity, activity.users);
            RecyclerView recyclerView = (RecyclerView) activity.findViewByIdCached(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setAdapter(activity.adapter);
            }
        } else {
            activity.updateEmptyState(false);
        }
    }

    // ---- androidx.activity.result.ActivityResultCallback<ActivityResult> --------------------
    @Override
    public void onActivityResult(ActivityResult o) {
        MultiUserActivity activity = this.activity;
        // Canceled or other results leave the list as it is.
        if (o.getResultCode() == Activity.RESULT_OK) {
            activity.loadUsers();
        }
    }
}
