/*
 * Turns popup-menu clicks into numeric actions for an ActionCallback. The delete item reports 1,
 * the edit item reports 0, and any other item reports nothing.
 */
package app.dialogs;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.hydrapro.R;

import callbacks.ActionCallback;

public final class ActionMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ActionCallback callback;

    public ActionMenuClickListener(ActionCallback actionCallback) {
        this.callback = actionCallback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ActionCallback callback = this.callback;
        int itemId = menuItem.getItemId();
        if (itemId != R.id.delete) {
            if (itemId == R.id.edit && callback != null) {
                callback.onAction(0);
            }
        } else if (callback != null) {
            callback.onAction(1);
        }
        // Every path reports the click as not consumed.
        return false;
    }
}
