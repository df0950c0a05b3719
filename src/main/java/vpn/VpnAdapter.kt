/*
 * Shows VPN profiles in a RecyclerView, one row per element of profiles, titled with its username.
 * Each bind hands this adapter, the row's profile and 9 to a MultiActionClickListener, which
 * receives the tap.
 */
package vpn

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MultiActionClickListener
import com.velbevel.devplayer.vpn.models.VpnModel
import com.velbevel.hydrapro.R

/** The saved VPN certificates; a tap opens the connect screen for one (MultiActionClickListener 9). */
class VpnAdapter(
    @JvmField val activity: Activity,
    @JvmField val profiles: ArrayList<VpnModel>
) : RecyclerView.Adapter<VpnAdapter.VpnViewHolder>() {

    override fun getItemCount(): Int = profiles.size

    /**
     * attachToRoot is false because RecyclerView adds the row itself; parent is passed only so the
     * layout's params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VpnViewHolder =
        VpnViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.playlist_custom_view, parent, false)
        )

    override fun onBindViewHolder(holder: VpnViewHolder, position: Int) {
        val profile = profiles[position]
        holder.titleView.text = profile.username // a saved profile's name (VpnProfileSaver)
        // A new listener is set on every bind because a recycled holder may now show another
        // profile, and the old listener would act on the previous one.
        holder.itemView.setOnClickListener(MultiActionClickListener(this, profile, 9))
    }

    class VpnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)

        companion object {
            const val viewType = 0
        }
    }
}
