/*
 * Shows a list of EPG listings in a RecyclerView, one catch_up_adapter_layout row per entry.
 * onCreateViewHolder inflates the row, and EpgViewHolder looks up its views once. onBindViewHolder
 * then fills the title, description and time from listings[position] and wires up the clicks.
 * Short and long taps, on the card or on the row around it, all end in a call to
 * listener.onEpgItemClick with that listing.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.hydrapro.R

class EpgListingAdapter(
    @JvmField val context: Context,
    @JvmField val streamId: String,
    private val listings: ArrayList<EpgListing>,
    @JvmField val listener: EpgItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = listings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.catch_up_adapter_layout, parent, false)
        return EpgViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder is the only source of holders and always
        // builds an EpgViewHolder.
        val viewHolder = holder as EpgViewHolder
        val listing = listings[position]

        // Title
        viewHolder.titleView.text = if (listing.title.isNullOrEmpty()) "" else AppUtils.formatText(listing.title ?: "")

        // Description
        if (listing.description.isNullOrEmpty()) {
            viewHolder.descriptionView.visibility = View.GONE
            viewHolder.descriptionView.text = ""
        } else {
            viewHolder.descriptionView.visibility = View.VISIBLE
            viewHolder.descriptionView.text = AppUtils.formatText(listing.description ?: "")
        }

        // Time
        val start = listing.start
        val end = listing.end
        // The time shows only when both start and end are non-empty. Each is parsed and
        // reformatted through StreamUrls and the two are joined with a hyphen, so formatted times
        // a and b give "a-b".
        if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            val startFormatted = StreamUrls.formatTime(StreamUrls.parseTime(start))
            val endFormatted = StreamUrls.formatTime(StreamUrls.parseTime(end))
            viewHolder.timeView.visibility = View.VISIBLE
            viewHolder.timeView.text = "$startFormatted-$endFormatted"
        } else {
            // This branch hides the time view but leaves its old text in place.
            viewHolder.timeView.visibility = View.GONE
        }

        // Click Actions
        viewHolder.cardView.setOnClickListener {
            listener.onEpgItemClick(listing)
        }

        // Returning true marks the long press as consumed, so no ordinary click is delivered after
        // it.
        viewHolder.cardView.setOnLongClickListener {
            listener.onEpgItemClick(listing)
            true
        }

        // The outer row forwards its clicks to the card
        viewHolder.layoutView.setOnClickListener {
            viewHolder.cardView.performClick()
        }

        viewHolder.layoutView.setOnLongClickListener {
            // performLongClick returns what the card's long-click listener returned (true), and
            // that becomes this listener's result.
            viewHolder.cardView.performLongClick()
        }
    }

    class EpgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tvTitle)
        val timeView: TextView = view.findViewById(R.id.tvTime)
        val descriptionView: TextView = view.findViewById(R.id.tvDescription)

        init {
            val nextView: ImageView = view.findViewById(R.id.ivNext)
        }

        @JvmField val cardView: CardView = view.findViewById(R.id.card_outer)
        val layoutView: LinearLayout = view.findViewById(R.id.ll_outer)
    }

    interface EpgItemClickListener {
        fun onEpgItemClick(listing: EpgListing)
    }
}
