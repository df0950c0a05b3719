/*
 * Runs one of two click handlers, chosen by action. Action 0 selects a category in a
 * CategoryAdapter; any other value renames a file from a dialog. The three Object fields are cast
 * again in each branch, so the constructor arguments must be passed in the order that branch
 * expects, or onClick throws ClassCastException.
 */
package app.adapters;

import android.app.Dialog;
import android.view.View;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;

import app.listeners.FileOptionCallBack;

/*
 * Click listener shared by several views; {@code action} selects which handler runs.
 */

public final class ActionClickListener implements View.OnClickListener {

    public final int action;

    /**
     * Their roles depend on action. For 0 they are the view holder, the CategoryAdapter and the
     * CategoryModel; otherwise they are the FileOptionCallBack, the FileModel and the Dialog.
     */
    public final Object target, context, extra;

    public ActionClickListener(Object target, Object context, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.context = context;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder)this.target;
                CategoryAdapter adapter = (CategoryAdapter)this.context;
                CategoryModel model = (CategoryModel)this.extra;
                // Focus moves to the holder's focusTarget before the adapter state changes and the
                // listener is told.
                holder.focusTarget.requestFocus();
                adapter.selectedCategory = model;
                adapter.autoSelect = true;
                adapter.listener.onCategorySelected(model);
                // Comes after the fields are set and the listener has run, so every rebound row
                // reads the new selectedCategory and autoSelect.
                adapter.notifyDataSetChanged();
                break;
            default:
                FileOptionCallBack callBack = (FileOptionCallBack)this.target;
                FileModel model1 = (FileModel)this.context;
                Dialog dialog1 = (Dialog)this.extra;
                // Rename is reported first, then the dialog is dismissed.
                callBack.onRename(model1);
                dialog1.dismiss();
        }
    }
}
