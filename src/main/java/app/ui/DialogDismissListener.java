/*
 * Click handler that closes the dialog it was built with.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every type value, whether 0, 1 or any other, reaches the same dismiss call, so the type
        // never changes what a click does.
        switch (this.type) {
            case 0:
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            case 1:
                Dialog dialog2 = this.dialog;
                dialog2.dismiss();
                return;
            default:
                Dialog dialog3 = this.dialog;
                dialog3.dismiss();
                return;
        }
    }
}
