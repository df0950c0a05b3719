/*
 * Handles clicks in an external player's popup menu. It reacts only to the remove item, showing a
 * confirmation dialog whose RemovePlayerListener gets the adapter, the package name and the row
 * position fixed at menu creation.
 */
package app.adapters;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.velbevel.hydrapro.R;

import app.dialogs.Dialogs;

/**
 * Handles the remove option of a player's popup menu
 * */
public final class PlayerMenuItemListener
        implements PopupMenu.OnMenuItemClickListener {

    public final ExternalPlayerAdapter owner;
    public final int position;
    public final String packageName;
    public final PopupMenu popup;

    public PlayerMenuItemListener(ExternalPlayerAdapter owner, int position, String packageName, PopupMenu popup) {
        this.owner = owner;
        this.position = position;
        this.packageName = packageName;
        this.popup = popup;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ExternalPlayerAdapter adapter = owner;
        int i = position;
        String name = packageName;
        PopupMenu menu = popup;
        // Other menu items fall through with no action.
        if (item.getItemId() == R.id.nav_remove) {
            Context context = adapter.context;
            String message = context.getString(R.string.remove_player_confirmation);
            // Removal waits for confirmation: RemovePlayerListener gets the adapter, package name
            // and position, and the popup is closed once the dialog is shown.
            Dialogs.showConfirmationDialog(context, "", message, new RemovePlayerListener(adapter, name, i));
            menu.dismiss();
        }
        // False on every path, so each click, remove included, is reported as not consumed.
        return false;
    }
}
