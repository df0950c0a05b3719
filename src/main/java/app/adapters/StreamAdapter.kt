/*
 * Adapter that binds StreamDataModel rows through StreamViewHolder and keeps two lists: streams,
 * which is shown and shared with the caller, and allStreams, a copy that StreamFilter searches.
 * updateList replaces both lists. removeStream drops one model from both and then tells the
 * listener the position, the list type and the new count, in that order. Every change to the shown
 * list ends with onLoadComplete carrying the row count as text.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import app.holders.StreamViewHolder
import app.stream.menu.StreamOptionsMenu
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import java.util.Locale

/**
 * Posters of movies, series and other streams: the grid of a category (isHomeContent, the rows fill
 * their column) or a horizontal row (home rows, related titles). A tap opens or plays the stream, a
 * long press opens its option menu (StreamViewHolder). The list given is the one shown, so a row
 * that the menu removes leaves the caller's list too.
 */
class StreamAdapter(
    streamList: ArrayList<StreamDataModel>,
    @JvmField val context: Context,
    @JvmField val type: String?,
    @JvmField val categoryId: String?,
    @JvmField val isHomeContent: Boolean,
    @JvmField val listener: StreamListener? = null,
    @JvmField val popUpHelper: StreamOptionsMenu
) : RecyclerView.Adapter<StreamViewHolder>() {

    /** The streams shown. */
    @JvmField var streams: ArrayList<StreamDataModel> = streamList

    /** The list that a filter starts from. */
    var allStreams = ArrayList(streams)

    /** What a list of streams tells the screen that shows it. */
    interface StreamListener {
        /** A row's menu changed a stream (favourite, playlist): the screen may reload. */
        fun onRefresh()

        /** The list now shows totalCount streams. */
        fun onLoadComplete(totalCount: String?)

        /** The row at this position left the list. */
        fun onPositionChanged(position: Int)

        /** A stream of this list type was removed from it (a recent watch deleted). */
        fun onListChanged(type: String?) {}
    }

    /** The home screen's rows: a change reloads its movie rows. */
    interface StreamClickListener : StreamListener {
        fun reloadMovies()

        /**
         * Home rows treat any menu change as a reason to reload movies, and ignore count and
         * position updates.
         */
        override fun onRefresh() = reloadMovies()

        override fun onLoadComplete(totalCount: String?) {}

        override fun onPositionChanged(position: Int) {}
    }

    override fun getItemCount(): Int = streams.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.stream_adapter_layout, parent, false)
        // Grid cells take their column's full width; horizontal rows keep the width set in the
        // layout.
        if (isHomeContent) view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return StreamViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: StreamViewHolder, position: Int) {
        holder.bind(streams[position])
    }

    /** Shows another list, as the screen loaded it. */
    fun updateList(list: ArrayList<StreamDataModel>) {
        streams = list
        // allStreams gets a copy, so a later filter searches exactly this list's contents; the
        // count is reported after the rows refresh.
        allStreams = ArrayList(list)
        notifyDataSetChanged()
        listener?.onLoadComplete(itemCount.toString())
    }

    /** Takes a stream out of the list, as the option menu deleted it. */
    fun removeStream(model: StreamDataModel) {
        // indexOf compares by the model's equals. A model not shown, for example one filtered out,
        // gives -1 and nothing changes, not even allStreams.
        val position = streams.indexOf(model)
        if (position < 0) return
        streams.removeAt(position)
        // The stream also leaves the filter source, so clearing the search does not bring it back.
        allStreams.remove(model)
        notifyItemRemoved(position)
        listener?.onPositionChanged(position)
        listener?.onListChanged(type)
        // The count is reported last: 12 rows become "11" after one removal.
        listener?.onLoadComplete(itemCount.toString())
    }

    /** Narrows the list to the streams whose name holds the text; an empty text shows all. */
    class StreamFilter(private val adapter: StreamAdapter) : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint acts like an empty one and restores every stream. Names are
            // compared lowercased in the default locale, and a null name counts as empty.
            val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val list = if (query.isEmpty()) ArrayList(adapter.allStreams)
            else adapter.allStreams.filterTo(ArrayList()) {
                (it.name ?: "").lowercase(Locale.getDefault()).contains(query)
            }
            return FilterResults().apply { values = list; count = list.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // After a search, streams is the filtered copy rather than the caller's list, so a
            // later removal leaves the caller's list unchanged.
            adapter.streams = results.values as ArrayList<StreamDataModel>
            adapter.notifyDataSetChanged()
            adapter.listener?.onLoadComplete(adapter.itemCount.toString())
        }
    }
}
