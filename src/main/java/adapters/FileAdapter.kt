/*
 * Adapter over a folder's FileModel list: each row gets a name and a Glide thumbnail, and taps and
 * long presses are passed outward. It keeps two lists. files is the list rows bind to; allFiles is
 * a snapshot taken at construction, and every filter pass searches it, so narrowing and widening
 * never lose rows. publishResults swaps in a new list, so the list given to the constructor stays
 * bound only until the first filter.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PlayerClickListener
import app.listeners.FileOptionCallBack
import com.bumptech.glide.Glide
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.models.FileModel
import java.util.Locale

/**
 * The local files of a folder: a tap plays the file with the player of its kind, playerType
 * "type_video" or "type_audio" (PlayerClickListener 5), a long press asks the listener for the
 * file's options. The list can be narrowed by name (getFilter).
 */
class FileAdapter(
    @JvmField val context: Context,
    files: ArrayList<FileModel>,
    @JvmField val playerType: String,
    @JvmField val listener: FileOptionCallBack
) : RecyclerView.Adapter<FileAdapter.FileViewHolder>(), Filterable {

    /** The files shown, and all of them, which a filter starts from. */
    var files: ArrayList<FileModel> = files
    /**
     * Filters read only this snapshot, never files, so an empty query brings back every file the
     * adapter started with.
     */
    private val allFiles = ArrayList(files)

    /** When a file was last opened, for the one-second debounce. */
    @JvmField var lastClickTime = 0L

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder =
        FileViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.media_adapter_layout, parent, false)
        )

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = files[position]
        holder.nameView.text = displayName(file)
        // A video shows a frame of itself; audio and unreadable files the app's logo.
        val source = file.file ?: file.parentPath ?: file.path
        Glide.with(context).load(source).placeholder(R.drawable.ic_app_logo)
            .error(R.drawable.ic_app_logo).into(holder.thumbnailView)
        holder.itemView.setOnClickListener(PlayerClickListener(this, file, 5))
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {
            listener.onFileOption(file)
            true
        }
    }

    /**
     * The File's own name wins. Otherwise the model's name is used, and if that is empty, the text
     * after the last '/' of path: "/sdcard/Movies/a.mp4" gives "a.mp4". Search matches against
     * this same text.
     */
    private fun displayName(file: FileModel): String =
        file.file?.name ?: file.name.ifEmpty { file.path.substringAfterLast('/') }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Query and names are lowercased in the default locale, so matching ignores case. A
            // null constraint behaves like an empty one and restores every file.
            val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val list = if (query.isEmpty()) ArrayList(allFiles)
            else allFiles.filterTo(ArrayList()) { displayName(it).lowercase(Locale.getDefault()).contains(query) }
            return FilterResults().apply { values = list; count = list.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The cast holds because performFiltering always stores an ArrayList of FileModel;
            // from here on files is the filter's copy.
            files = results.values as ArrayList<FileModel>
            notifyDataSetChanged()
        }
    }

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnailView: ImageView = view.findViewById(R.id.ivImage)
        val nameView: TextView = view.findViewById(R.id.tv_title)
    }
}
