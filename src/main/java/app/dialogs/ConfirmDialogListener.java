package app.dialogs;

import android.app.Dialog;
import android.view.View;

import app.callbacks.DropListener;

/**
 * Runs the DropListener's onCancel for the chosen variant, then always dismisses the dialog.
 */
public final class ConfirmDialogListener implements View.OnClickListener {
    public final int variant;
    public final DropListener callBack;
    public final Dialog dialog;

    public ConfirmDialogListener(DropListener callBack, Dialog dialog, int variant) {
        this.variant = variant;
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (variant) {
            case 0:
                // Variant 0 always has a callback
                callBack.onCancel();
                break;
            default:
                // Other variants may be built without a callback and then only dismiss.
                if (callBack != null) {
                    callBack.onCancel();
                }
                break;
        }

        dialog.dismiss();
    }
}
