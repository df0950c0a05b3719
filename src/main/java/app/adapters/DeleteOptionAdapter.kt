/*
 * Adapter over AboutItem titles, shown in the playlist_custom_view layout. Each row's tap goes to
 * a PlayerClickListener of kind 1, which receives the adapter and the option. The options list is
 * bound as it is given, without a copy.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DeleteCallback
import app.models.AboutItem
import com.velbevel.hydrapro.R

/** The things the clear screen can delete (recent watches, favourites); a tap asks for one. */
class DeleteOptionAdapter(
    @JvmField val context: Context,
    @JvmField val options: ArrayList<AboutItem>,
    @JvmField val listener: DeleteCallback
) : RecyclerView.Adapter<DeleteOptionAdapter.DeleteOptionViewHolder>() {

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeleteOptionViewHolder =
        DeleteOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.playlist_custom_view, parent, false)
        )

    override fun onBindViewHolder(holder: DeleteOptionViewHolder, position: Int) {
        val option = options[position]
        holder.titleView.text = option.title
        // A new listener is made at each bind, so a recycled row always acts on the option now at
        // its position.
        holder.itemView.setOnClickListener(PlayerClickListener(this, option, 1))
    }

    class DeleteOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)

        companion object {
            const val viewType = 0
        }
    }
}
