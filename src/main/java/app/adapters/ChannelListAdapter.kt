/*
 * Lists live channels in a RecyclerView, marks the current one, and filters them by a text query.
 * The constructor sorts items in place by the saved sort type and keeps the result in allItems.
 * Binding fills each recycled row from items, and the filter builds a sublist from allItems that
 * updateList diffs into items. Row listeners reach back through holder.adapter, and EPG data
 * arrives later through each holder's epgListener.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.EpgListener
import app.callbacks.EpgRefresher
import app.diff.StreamDiffCallback
import app.prefs.AppPreferences
import app.dialogs.AppUtils
import app.stream.menu.StreamOptionsMenu
import app.ui.click.ViewUtils
import com.bumptech.glide.Glide
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import java.util.Locale

class ChannelListAdapter(
    @JvmField val context: Context,
    @JvmField var items: ArrayList<StreamDataModel>,
    model: StreamDataModel?,
    @JvmField val category: CategoryModel?,
    val highlightSelected: Boolean,
    @JvmField val dataSource: StreamOptionsMenu,
    @JvmField val epgRefresher: EpgRefresher,
) : RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder>(), Filterable {

    /**
     * Number of the channel drawn as current when highlightSelected is set; 0 when no model is
     * given.
     */
    @JvmField var selectedChannelNumber = model?.num ?: 0
    /**
     * Unfiltered copy of items, which the filter always searches, so narrowing a query never loses
     * channels; updateList leaves it unchanged.
     */
    var allItems = ArrayList<StreamDataModel>()
    /**
     * Cleared once the highlighted row has taken focus, so rebinding that row while scrolling does
     * not pull focus back.
     */
    var autoFocusPending = true
    init {
        // Sort type "4" orders by ascending channel number and "5" by descending; any other value
        // keeps the given order. The caller's list is reordered too, since items is that same
        // object. Example: numbers 3, 1, 2 become 1, 2, 3 under "4" and 3, 2, 1 under "5".
        when (AppPreferences.getSortType(AppUtils.getSortKey(
            "live"))) {
            "4" -> items.sortWith(
                AscendingNumberComparator()
            )
            "5" -> if (items.size > 1) {
                items.sortWith(
                    DescendingNumberComparator()
                )
            }
        }
        // Taken after sorting, so filter results keep the sorted order.
        allItems.addAll(items)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: ChannelViewHolder,
        position: Int
    ) {
        holder.adapter = this // StreamLongClickListener reads the row's adapter
        val channel =
            items[position]

        holder.channelNumberView?.text = channel.num.toString()

        val streamIcon = channel.streamIcon

        if (!streamIcon.isNullOrEmpty()) {
            Glide.with(context)
                .load(streamIcon)
                .placeholder(R.drawable.ic_app_logo)
                .error(R.drawable.ic_app_logo)
                .into(holder.logoView)
        } else {
            // Rows are recycled, so any pending Glide load for the previous channel is cancelled
            // before the default logo is set; otherwise it could later overwrite this row.
            Glide.with(context).clear(holder.logoView)
            holder.logoView.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_app_logo)
            )
        }

        holder.channelNameView?.text = channel.name?:""
        holder.channelNameView?.isSelected = true

        // Both branches set the background, play icon and name colour, because a recycled holder
        // keeps whatever the previous channel left on it.
        if (highlightSelected && channel.num == selectedChannelNumber) {
            ViewUtils.show(holder.playIcon)

            holder.mainLayout?.background =
                ContextCompat.getDrawable(context,
                    R.drawable.channel_list_bg)

            if (autoFocusPending) {
                holder.outerLayout?.requestFocus()
                autoFocusPending = false
            }

            holder.channelNameView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorAccent
                )
            )
        } else {
            holder.mainLayout
                ?.background =
                ContextCompat.getDrawable(context, R.drawable.shape_blank_focus)

            holder.playIcon?.let { ViewUtils.hide(it) }
            // Restores the colours captured when the holder was built, undoing the accent colour.
            holder.defaultNameColors?.let { holder.channelNameView?.setTextColor(it) }
        }

        holder.itemView.setOnLongClickListener(
            StreamLongClickListener(
                holder,
                channel
            )
        )

        // Looked up on every bind, so a favourite change shows once the row is rebound.
        val isFavourite = dataSource.streamDataBase.exists(channel, "favourite")
        holder.favouriteIcon?.let {
            ViewUtils.setVisible(
                it,
                isFavourite,
            )
        }

        holder.itemView.setOnClickListener(
            ActionClickListener2(
                this,
                channel,
                3
            )
        )

        // With hideEpg set, no EPG request is made; otherwise the program name and progress arrive
        // later through the holder's epgListener.
        if (AppPreferences.preferences?.getBoolean("hideEpg", false) == true) {
            holder.setEpgHidden(true)
        } else {
            holder.setEpgHidden(false)
            dataSource.dataHelper.loadEpg(
                channel,
                holder.epgListener
            )
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChannelViewHolder {
        val binding = LayoutInflater.from(parent.context)
        // The layout is chosen once per holder; a holder made before hideEpg changed keeps its
        // layout, and setEpgHidden handles visibility either way.
        val view = if (AppPreferences.preferences?.getBoolean("hideEpg", false) == true)
            binding.inflate(R.layout.channel_list_adapter_without_epg, parent, false)
        else
            binding.inflate(R.layout.channel_list_adapter, parent, false)

        return ChannelViewHolder(view)
    }

    override fun getFilter(): Filter {
        return ChannelFilter()
    }
    /**
     * Most lookups are null-safe because the row may come from either layout, and findViewById
     * returns null for an id the layout lacks; logoView is declared non-null, so both layouts need
     * that id.
     */
    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val channelNumberView = itemView.findViewById<TextView>(R.id.tvChannelNumber)
        val programNameView = itemView.findViewById<TextView>(R.id.textViewCurrentProgramName)
        val channelNameView = itemView.findViewById<TextView>(R.id.tvChannelName)
        /**
         * Read before any bind changes the colour, so it holds the layout's own colours.
         */
        val defaultNameColors = channelNameView?.textColors
        val playIcon = itemView.findViewById<ImageView>(R.id.ivPlay)
        val favouriteIcon = itemView.findViewById<ImageView>(R.id.iv_heart)
        val logoView: ImageView = itemView.findViewById(R.id.ivChannelLogo)
        val outerLayout = itemView.findViewById<ConstraintLayout>(R.id.ll_outer)
        val mainLayout: ConstraintLayout? = itemView.findViewById(R.id.main)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progressTimeLine)

        @JvmField var adapter: ChannelListAdapter? = null

        val epgListener = object : EpgListener {
            override fun onProgress(progress: Int) {
                // The bar gets the progress unless hideEpgProgressbar is stored as false, which
                // hides it instead; a missing preferences object or key counts as true.
                if (AppPreferences.preferences?.getBoolean("hideEpgProgressbar", true) != false) {
                    progressBar?.progress = progress
                } else {
                    progressBar?.let { ViewUtils.hide(it) }
                }
            }

            override fun onProgramName(programName: String) {
                programNameView?.text = programName
            }
        }


        fun setEpgHidden(
            isHidden: Boolean
        ) {
            if (isHidden) {
                progressBar?.let { ViewUtils.hide(it) }
                programNameView?.let { ViewUtils.hide(it) }
            } else {
                // Same rule as onProgress: visible unless hideEpgProgressbar is stored as false.
                progressBar?.visibility =
                    if (AppPreferences
                            .preferences
                            ?.getBoolean(
                                "hideEpgProgressbar",
                                true
                            ) != false
                    )
                        View.VISIBLE
                    else View.GONE

                programNameView?.let { ViewUtils.show(it) }
            }
        }
    }
    class AscendingNumberComparator :
        Comparator<StreamDataModel> {

        override fun compare(
            left: StreamDataModel,
            right: StreamDataModel
        ): Int {

            return compareValues(left.num, right.num)
        }
    }
    class DescendingNumberComparator :
        Comparator<StreamDataModel> {

        override fun compare(
            left: StreamDataModel,
            right: StreamDataModel
        ): Int {

            return compareValues(right.num, left.num)
        }
    }
    /**
     * The list passed in must not be items itself, since items is cleared before the copy; a null
     * list is ignored.
     */
    fun updateList(newItems: ArrayList<StreamDataModel>?) {
        if (newItems == null) {
            return
        }
        val diffCallback =
            StreamDiffCallback(
                newItems,
                items
            )

        // Computed while items still holds the old contents, since the callback was given items
        // itself; dispatchUpdatesTo then sends per-row insert, remove, move and change
        // notifications.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }
    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread.
     */
    inner class ChannelFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val itemList: ArrayList<StreamDataModel> =
                if (constraint.isEmpty()) {
                    // An empty query yields allItems itself, not a copy; updateList copies its
                    // contents into items.
                    allItems
                } else {
                    val filteredList = ArrayList<StreamDataModel>()
                    if (allItems.isNotEmpty()) {
                        for (item in allItems) {
                            // A channel matches if its name contains the query ignoring case in
                            // the default locale, or if its number's digits contain it. Example:
                            // query 12 matches channels 112 and 120; query news matches Evening
                            // News.
                            if ((item.name ?: "").lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))
                                || item.name?.contains(constraint) == true
                                || item.num.toString().contains(constraint)) {
                                filteredList.add(item)
                            }
                        }
                    }
                    filteredList
                }
            val filterResults = FilterResults()
            filterResults.values = itemList
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, filterResults: FilterResults) {
            try {
                // A failed cast is printed and leaves the displayed list unchanged.
                val list = filterResults.values as java.util.ArrayList<StreamDataModel>

                if (list.isEmpty()) {
                    updateList(ArrayList<StreamDataModel>())
                } else {
                    updateList(list)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
