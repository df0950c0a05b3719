package app.ui;

import android.content.Context;

import callbacks.AttachCallback;

public class ActivityContextCallback implements AttachCallback {

    public final UserListActivityBase owner;

    public ActivityContextCallback(UserListActivityBase owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        // Delegates to the owner, which itself ensures injection occurs only once.
        owner.injectIfNeeded();
    }
}
