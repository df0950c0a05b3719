/*
 * Lists category names in playlist_custom_view rows. A tap on either the title or the outer row
 * reports the category through onPlaylistClick. The listener is nullable, and when it is absent,
 * taps do nothing.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.hydrapro.R

class PlaylistCategoryAdapter(
    var context: Context,
    var playlistCategories: ArrayList<CategoryModel>,
    @JvmField val listener: PlaylistClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = playlistCategories.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PlaylistViewHolder
        val category = playlistCategories[position]

        // This reads the same element as category. A null categoryName sets null text.
        viewHolder.titleView.text = playlistCategories[position].categoryName

        // The title and the row both report the tap, so it registers whether it lands on the text
        // or elsewhere in the row.
        viewHolder.titleView.setOnClickListener {
            listener?.onPlaylistClick(category)
        }

        viewHolder.layoutView.setOnClickListener {
            listener?.onPlaylistClick(category)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a null parent, the root layout params in playlist_custom_view are not applied, and
        // the LayoutManager supplies default sizing instead.
        val view = LayoutInflater.from(context).inflate(R.layout.playlist_custom_view, null)
        return PlaylistViewHolder(view)
    }

    inner class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val layoutView: LinearLayout = view.findViewById(R.id.ll_outer)
    }

    interface PlaylistClickListener {
        fun onPlaylistClick(category: CategoryModel)
    }

}
