/*
 * Context-available listener that calls injectIfNeeded on its AccountInfoBaseActivity owner, which
 * injects at most once; the context argument is unused.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class ActivityContextListener implements OnContextAvailableListener {
    public final AccountInfoBaseActivity owner;

    public ActivityContextListener(AccountInfoBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        owner.injectIfNeeded();
    }
}
