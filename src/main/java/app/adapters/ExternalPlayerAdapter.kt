/*
 * Adapter over the activity's added external players. Each bind shows the app name, the package
 * and the installed app's icon, and gives the row a click and a long-click listener of kind 0.
 * showPlayerMenu builds the popup for a row and hands its item listener the adapter, the row
 * position and the package, so a removal can find both the stored player and the row in players.
 */
package app.adapters

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.hydrapro.R

/**
 * The external players the user added: each row shows the app, a tap or long press offers to remove
 * it (showPlayerMenu).
 */
class ExternalPlayerAdapter(
    @JvmField val context: Context,
    @JvmField val players: ArrayList<ExternalPlayerModelClass>,
    @JvmField val activity: AddedExternalPlayerActivity
) : RecyclerView.Adapter<ExternalPlayerAdapter.ExternalPlayerViewHolder>() {

    override fun getItemCount(): Int = players.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExternalPlayerViewHolder =
        ExternalPlayerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.custom_externalplayer_layout, parent, false)
        )

    override fun onBindViewHolder(holder: ExternalPlayerViewHolder, position: Int) {
        val player = players[position]
        holder.appNameView.text = player.appName
        holder.packageNameView.text = player.packageName
        // A player that was uninstalled since keeps its row, without an icon.
        try {
            holder.logoView.setImageDrawable(context.packageManager.getApplicationIcon(player.packageName))
        } catch (e: PackageManager.NameNotFoundException) {
            // The logo is set explicitly in the fallback, so a recycled row never keeps the
            // previous player's icon.
            holder.logoView.setImageResource(R.drawable.ic_app_logo)
        }
        // Both listeners are built at each bind with the holder and the current player, so they
        // act on what the row shows now.
        holder.itemView.setOnClickListener(DialogClickListener(this, player, holder, 0))
        holder.itemView.setOnLongClickListener(ItemLongClickListener(this, player, holder, 0))
    }

    class ExternalPlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logoView: ImageView = view.findViewById(R.id.iv_app_logo)
        val appNameView: TextView = view.findViewById(R.id.tv_appname)
        val packageNameView: TextView = view.findViewById(R.id.tv_packagename)
    }

    companion object {
        /** The menu of a player's row; its remove item asks before it removes the player. */
        @JvmStatic
        fun showPlayerMenu(adapter: ExternalPlayerAdapter, view: View, packageName: String?, position: Int) {
            val popup = PopupMenu(adapter.context, view)
            popup.inflate(R.menu.menu_external_player)
            // The item listener gets the adapter, the position captured when the menu opened, the
            // package name and the popup itself.
            popup.setOnMenuItemClickListener(PlayerMenuItemListener(adapter, position, packageName, popup))
            popup.show()
        }
    }
}
