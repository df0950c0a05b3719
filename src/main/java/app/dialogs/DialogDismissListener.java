/*
 * Click listener that dismisses the dialog it was built with. The variant number picks a switch
 * branch, but every branch, including the default, makes the same dismiss() call, so any int gives
 * the same result.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

    /**
     * Only picks the switch branch and has no effect on what a click does.
     */
    public final int variant;
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int variant) {
        this.variant = variant;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 1:
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            case 2:
                Dialog dialog2 = this.dialog;
                dialog2.dismiss();
                return;
            default:
                Dialog dialog3 = this.dialog;
                dialog3.dismiss();
                return;
            case 0:
                Dialog dialog4 = this.dialog;
                dialog4.dismiss();
                return;
        }
    }
}
