/*
 * Context-available listener that asks its UserListActivityBase owner to inject its dependencies,
 * ignoring the context it is given.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class ActivityContextCallback implements OnContextAvailableListener {

    public final UserListActivityBase owner;

    public ActivityContextCallback(UserListActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectIfNeeded();
    }
}
