/*
 * Shows a toast with a message and duration fixed at construction whenever it runs; as a Runnable
 * it can be posted to the main thread.
 */
package app.dialogs;

import android.app.Activity;

// ============================================================
//  Runnable that shows a toast
// ============================================================

public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final int duration;

    public ToastRunnable(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Every call passes a fixed 1 as the last argument.
        ToastUtils.makeText(activity, message, duration, 1).show();
    }
}
