/*
 * Maps the checked sort radio button to a sort code and saves it for the given type. It then asks
 * the callback to refresh and closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.velbevel.hydrapro.R;

import app.callbacks.CategoryCallback;

// ============================================================
//  Sort Click Listener
// ============================================================
public final class SortClickListener implements View.OnClickListener {
    public final RadioGroup radioGroup;
    public final String type;
    public final CategoryCallback callBack;
    public final Dialog dialog;

    public SortClickListener(RadioGroup radioGroup, String type, CategoryCallback callBack, Dialog dialog) {
        this.radioGroup = radioGroup;
        this.type = type;
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Codes are: Z to A gives 3, top added 1, A to Z 2, channel ascending 4, channel
        // descending 5. No selection, which returns -1, or any other id gives 0.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_ztoa -> AppUtils.saveSortType(type, "3");
            case R.id.rb_top_added -> AppUtils.saveSortType(type, "1");
            case R.id.rb_atoz -> AppUtils.saveSortType(type, "2");
            case R.id.rb_channel_asc -> AppUtils.saveSortType(type, "4");
            case R.id.rb_channel_desc -> AppUtils.saveSortType(type, "5");
            default -> AppUtils.saveSortType(type, "0");
        }
        // The refresh is requested only after the save call returns.
        callBack.onRefresh();
        dialog.dismiss();
    }
}
