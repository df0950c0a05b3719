/*
 * Fills and shows the lists' popup menus. External player items are keyed by list position, so a
 * click listener can index straight back into the same list. The profile menu forwards the chosen
 * item to an ActionCallback through ActionMenuClickListener.
 */
package app.dialogs

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import callbacks.ActionCallback
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.hydrapro.R

/** The popup menus of the lists: the saved external players as items, a profile's edit/delete menu. */
object PopupMenuHelper {

    /**
     * Adds one item per player, its id being its position in the list, which the menus' click
     * listeners map back to the player (as StreamOptionsMenu.addExternalPlayers does).
     */
    @JvmStatic
    fun addExternalPlayers(popupMenu: PopupMenu, players: ArrayList<ExternalPlayerModelClass>) {
        for (position in players.indices) {
            // Group 0, with the order equal to the id, keeps the items in list order; for example,
            // the third player gets id 2 and sits third.
            popupMenu.menu.add(0, position, position, players[position].appName)
        }
    }

    /** A profile's menu: edit (0) or delete (1), told to the callback. */
    @JvmStatic
    fun showUserMenu(context: Context, view: View, callback: ActionCallback) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.inflate(R.menu.menu_user_options)
        popupMenu.setOnMenuItemClickListener(ActionMenuClickListener(callback))
        popupMenu.show()
    }
}
