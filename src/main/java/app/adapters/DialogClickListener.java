/*
 * Runs one of four click handlers, chosen by action. Action 0 opens an external player's menu.
 * Action 1 handles the agreement checkbox. Action 2 turns the sort radio choice into a sort code.
 * Any other value deletes a file. The same three Object fields are cast in each branch to the
 * types that branch needs, so callers must pass them in that branch's order.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.models.ExternalPlayerModelClass;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.models.FileModel;

import app.listeners.FileOptionCallBack;
import app.listeners.SortChangeListener;
import app.dialogs.ToastUtils;
import app.prefs.AppPreferences;

/**
 * Shared click handler: player menu, agreement dialog, sort dialog and file delete option
 * */
public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Their roles vary by action. For 0: adapter, player model, view holder. For 1: checkbox,
     * dialog, activity. For 2: radio group, sort listener, dialog. Otherwise: dialog, file
     * callback, file model.
     */
    public final Object target, callback, data;

    public DialogClickListener(Object target, Object callback, Object data, int action) {
        this.action = action;
        this.target = target;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                ExternalPlayerAdapter adapter = (ExternalPlayerAdapter)this.target;
                ExternalPlayerModelClass model = (ExternalPlayerModelClass)this.callback;
                ExternalPlayerAdapter.ExternalPlayerViewHolder holder = (ExternalPlayerAdapter.ExternalPlayerViewHolder)this.data;
                // The holder's position is read at click time, so the menu acts on the row's
                // current place in the list.
                ExternalPlayerAdapter.showPlayerMenu(adapter, v, model.getPackageName(), holder.getPosition());
                break;
            case 1:
                CheckBox checkBox = (CheckBox)this.target;
                Dialog dialog = (Dialog)this.callback;
                Activity context = (Activity)this.data;
                // The dialog closes only when the box is checked. Otherwise it stays open and a
                // toast asks for acceptance.
                if (checkBox.isChecked()) {
                    // The flag is written only when the shared editor exists. If it is null, the
                    // dialog still closes but nothing is stored.
                    SharedPreferences.Editor editor = AppPreferences.editor;
                    if (editor != null) {
                        editor.putBoolean("showAgreement", true);

                    }
                    // apply() saves the putBoolean edit asynchronously. If it were skipped, the
                    // flag would stay uncommitted in the editor.
                    SharedPreferences.Editor editor2 = AppPreferences.editor;
                    if (editor2 != null) {
                        editor2.apply();
                    }
                    dialog.dismiss();
                } else {
                    String error = context.getString(R.string.accept_terms_error);
                    // The toast uses the application context, while the message text comes from
                    // the activity's resources.
                    ToastUtils.makeToast(AppActivity.getAppContext(), error, 3000, 3).show();
                }
                break;
            case 2:
                RadioGroup group = (RadioGroup)this.target;
                SortChangeListener listener = (SortChangeListener)this.callback;
                Dialog dialog2 = (Dialog)this.data;
                // Maps the checked button to a sort code: rb_atoz gives 1, rb_ztoa gives 2, and
                // anything else, including no selection (-1), gives 0.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_atoz:
                        listener.onSortChanged(1);
                        break;
                    case R.id.rb_ztoa:
                        listener.onSortChanged(2);
                        break;
                    default:
                        listener.onSortChanged(0);
                }
                dialog2.dismiss();
                break;
            default:
                Dialog dialog3 = (Dialog)this.target;
                FileOptionCallBack callBack = (FileOptionCallBack)this.callback;
                FileModel model1 = (FileModel)this.data;
                // Here the dialog is dismissed before onDelete runs, the reverse of the rename
                // order in ActionClickListener.
                dialog3.dismiss();
                callBack.onDelete(model1);
        }
    }
}
