/*
 * Click handler that closes its dialog on any click. The variant given to the constructor is
 * stored, but onClick never reads it, so every variant acts the same.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

// ============================================================
//  Dismiss dialog click listener
// ============================================================

public final class DismissDialogListener implements View.OnClickListener {
    public final int variant;
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog, int variant) {
        this.variant = variant;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Every variant just dismisses the dialog
        dialog.dismiss();
    }
}
