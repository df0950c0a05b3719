/*
 * Click listener that dismisses its dialog. Variants 0 to 5 have explicit cases and the rest use
 * the default, but every case calls dismiss() on the same dialog and returns. The variant
 * therefore makes no difference to what a click does.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

public final class MultiCaseDismissListener implements View.OnClickListener {

    /**
     * Any int is accepted; values outside 0 to 5 fall to the default branch, which also dismisses.
     */
    public final int variant;
    public final Dialog dialog;

    public MultiCaseDismissListener(Dialog dialog, int variant) {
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
            case 3:
                Dialog dialog3 = this.dialog;
                dialog3.dismiss();
                return;
            case 4:
                Dialog dialog4 = this.dialog;
                dialog4.dismiss();
                return;
            case 5:
                Dialog dialog5 = this.dialog;
                dialog5.dismiss();
                return;
            case 0:
                Dialog dialog6 = this.dialog;
                dialog6.dismiss();
                return;
            default:
                Dialog dialog7 = this.dialog;
                dialog7.dismiss();
                return;
        }
    }
}
