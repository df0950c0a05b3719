/*
 * Folder list adapter that also carries the state of an incremental search. folders is what rows
 * bind to, and originalList is the full copy taken at construction. filter() saves the previous
 * query length, narrows searchList to the last results when there are any, records the pending
 * text and starts a worker thread; the worker fills filteredList and later applies it to folders.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.SpeedTestTaskRunnable
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.models.FolderModel

/**
 * The folders that hold local videos or audio (mediaType), with their file counts; a tap opens the
 * folder's files (MultiActionClickListener 10). filter() narrows them by name off the main thread
 * (SpeedTestTaskRunnable 4 fills filteredList, SpeedTestRunnable 4 shows it).
 */
class FolderSearchState(
    @JvmField val context: Context,
    folders: ArrayList<FolderModel>?,
    @JvmField val mediaType: String
) : RecyclerView.Adapter<FolderSearchState.FolderViewHolder>() {

    /** The folders shown. */
    @JvmField var folders: ArrayList<FolderModel> = folders ?: ArrayList()

    /** All folders, which an empty search shows again. */
    @JvmField val originalList: ArrayList<FolderModel> = ArrayList(this.folders)

    /** The folders that the last search found. */
    @JvmField var filteredList: ArrayList<FolderModel>? = null

    /** The folders the next search looks through: the last results, or all of them. */
    @JvmField var searchList: ArrayList<FolderModel>? = originalList

    /**
     * At each filter() call, previousQueryLength takes queryLength's value, so the two describe
     * consecutive searches.
     */
    @JvmField var queryLength = 0
    @JvmField var previousQueryLength = 0

    /** The search text being worked on, and the one shown. */
    @JvmField var pendingFilter: String? = null
    @JvmField var appliedFilter: String? = null

    /** When a folder was last opened, for the one-second debounce. */
    @JvmField var lastClickTime = 0L

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder =
        FolderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.media_adapter_layout, parent, false)
        )

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        holder.iconView.setImageResource(R.drawable.ic_folder_nav)
        holder.nameView.text = folder.name
        // videoCount is the number shown, whatever mediaType is.
        holder.countView.text = folder.videoCount.toString()
        holder.itemView.setOnClickListener(MultiActionClickListener(this, folder, 10))
    }

    /**
     * Shows the folders whose name holds the text, and emptyView when there are none. A longer text
     * searches the last results only.
     */
    fun filter(text: String, emptyView: LinearLayout) {
        previousQueryLength = queryLength
        // Once a search has produced results, the next one looks only through them; before the
        // first search, searchList is originalList. After "mo" finds 3 folders, "mov" searches
        // only those 3.
        filteredList?.let { searchList = it }
        pendingFilter = text
        // Each call starts its own thread, with the text and the view to show when nothing
        // matches.
        Thread(SpeedTestTaskRunnable(this, text, emptyView, 4)).start()
    }

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.ivImage)
        val nameView: TextView = view.findViewById(R.id.tv_title)
        val countView: TextView = view.findViewById(R.id.tv_count)
    }
}
