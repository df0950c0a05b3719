/*
 * Shows profile menu entries, each with a title and an optional icon, and reports a tap by the
 * entry's key. The row layout and the card both call listener.onItemClick(model.key). The handler
 * therefore sees only the key, never the position or the AboutItem itself.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ItemListener
import app.models.AboutItem
import com.velbevel.hydrapro.R

class ProfileAdapter(
    val context: Context,
    val profiles: ArrayList<AboutItem>,
    @JvmField var listener: ItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount() = profiles.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This local shadows the parameter with the already-cast ProfileViewHolder.
        val holder = holder as ProfileViewHolder
        val model = profiles[position]
        holder.textView.text = model.title

        // The icon is set only when it is non-null. With a null icon, the ImageView keeps whatever
        // drawable it already holds.
        model.icon?.let {
            holder.iconView.setImageDrawable(it)
        }

        holder.rowLayout.setOnClickListener {
            listener.onItemClick(model.key)
        }

        holder.cardView.setOnClickListener {
            listener.onItemClick(model.key)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.profile_fragment_adapter, viewGroup, false)
        return ProfileViewHolder(view)
    }

    /**
     * The class is nested rather than inner, so it holds no reference to the adapter. Its four
     * views are looked up once for each inflated row.
     */
    class ProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textView: TextView = view.findViewById(R.id.text)
        var rowLayout: RelativeLayout = view.findViewById(R.id.rlOuter)
        var iconView: ImageView = view.findViewById(R.id.icon)
        var cardView: CardView = view.findViewById(R.id.cardOuter)
    }
}
