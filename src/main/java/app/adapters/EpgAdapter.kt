/*
 * Lists programme guide entries, each with a title, a time range and a description. Entries
 * flagged as external build their times from timestamps and show their text as it is; other
 * entries parse start and end strings and run the title and description through AppUtils.decode.
 * In compact mode the rows use smaller text and padding. A description longer than 150 characters
 * is cut short and followed by a coloured, tappable "view more" that is handled by ViewMoreSpan.
 */
package app.adapters

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.hydrapro.R

class EpgAdapter(val context: Context, val listings: List<EpgListing>,val compact: Boolean) :
    RecyclerView.Adapter<EpgAdapter.EpgViewHolder>() {


    override fun getItemCount(): Int {
        return listings.size
    }

    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        val listing = listings[position]
        val title = listing.title.orEmpty()
        val startTime = listing.start
        val endTime = listing.end



        val time = if (listing.isExternalEpg) {
            val startDate = StreamUrls.formatExternalTime(listing.externalStartTimeStamp)
            val endDate = StreamUrls.formatExternalTime(listing.externalStopTimeStamp)
            "${startDate}-${endDate}"
        } else {
            // If either time string is null or empty, the time line is left blank rather than half
            // filled.
            if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) "" else {
                val startDate = StreamUrls.parseTime(startTime)
                val endDate = StreamUrls.parseTime(endTime)
                val start = StreamUrls.formatTime(startDate)
                val end = StreamUrls.formatTime(endDate)
                "${start}-${end}"
            }
        }
        // A "-" is put in front of every title, so an empty title shows as just "-".
        holder.titleView?.text = "-" +if(listing.isExternalEpg) title else AppUtils.decode(title)

        // The compact flag is fixed for each adapter, so every holder gets the same sizes and
        // never needs resetting; setPadding takes pixels.
        if(compact == true){
            holder.titleView?.textSize = 12f
            holder.timeView?.textSize = 12f
            holder.outerLayout?.setPadding(4,4,4,4)

        }
        holder.timeView?.text = time

        val decodeDescription = if(listing.isExternalEpg)listing.description.toString() else AppUtils.decode(listing.description.orEmpty())

        try {

            // For a 400-character text, the first 150 characters plus "..." fill positions 0 to
            // 152, and "view more" takes positions 153 to 161, which is where both spans apply.
            if (decodeDescription.length > 150) {
                holder.descriptionView?.isFocusable = true
                var shortDescription = decodeDescription.substring(0, 150)
                shortDescription = "$shortDescription..."
                val seeLess = "view more"
                val builder = SpannableString(shortDescription+seeLess)
                val clickableSpan1 = ViewMoreSpan(decodeDescription, this,holder,builder)
                builder.setSpan(clickableSpan1, shortDescription.length, shortDescription.length+seeLess.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                    context,
                    R.color.colorAccent)), shortDescription.length, shortDescription.length+seeLess.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.descriptionView?.text = builder
                // Without LinkMovementMethod, the clickable span would not receive taps.
                holder.descriptionView?.movementMethod = LinkMovementMethod.getInstance()

            } else {
                holder.descriptionView?.text = decodeDescription
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }



    }




    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): EpgViewHolder {
        // Inflates with the adapter's context rather than the parent's context.
        val v = LayoutInflater.from(context).inflate(R.layout.epg_dialog_adapter_layout, viewGroup, false)
        return EpgViewHolder(v)
    }

    inner class EpgViewHolder(v: android.view.View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView? = v.findViewById(R.id.tv_title)
        val timeView: TextView? = v.findViewById(R.id.tv_time)
        val descriptionView : TextView? = v.findViewById(R.id.tvDescription)

        val outerLayout : RelativeLayout? = v.findViewById(R.id.rlOuter)
    }
}
