package app.dialogs;

import android.app.Dialog;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

/**
 * Variants 0 to 5 and any other value all dismiss the same dialog. The variant value alters
 * nothing.
 */
public final class MultiCaseDismissListener implements View.OnClickListener {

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
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            case 2:
                Dialog dialog2 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                dialog2.dismiss();
                return;
            case 3:
                Dialog dialog3 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                dialog3.dismiss();
                return;
            case 4:
                Dialog dialog4 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog4, "$dialog");
                dialog4.dismiss();
                return;
            case 5:
                Dialog dialog5 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog5, "$dialog");
                dialog5.dismiss();
                return;
            case 0:
                Dialog dialog6 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog6, "$dialog");
                dialog6.dismiss();
                return;
            default:
                Dialog dialog7 = this.dialog;
                Intrinsics.checkNotNullParameter(dialog7, "$dialog");
                dialog7.dismiss();
                return;
        }
    }
}
