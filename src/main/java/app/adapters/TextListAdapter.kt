/*
 * Shows a list of strings formatted through StreamUrls.formatName and enlarges the one that
 * matches selectedItem. A tap on the row or on the text reports the raw, unformatted string to
 * listener.onItemClick. A null items list yields zero rows.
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
import app.dialogs.StreamUrls
import app.listeners.ItemListener
import com.velbevel.hydrapro.R

class TextListAdapter(
    private val items: ArrayList<String>?,
    private var context: Context,
    private var selectedItem: String?,
    @JvmField val listener: ItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items?.size ?: 0

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TextViewHolder
        // items is never null here, because getItemCount returns 0 for a null list. The item
        // itself can still be null, in which case the row shows formatName of an empty string.
        val item = items?.get(position)
        viewHolder.textView.text = StreamUrls.formatName(item ?: "")

        viewHolder.layoutView.setOnClickListener {
            listener.onItemClick(item)
        }

        viewHolder.textView.setOnClickListener {
            listener.onItemClick(item)
        }

        // The match ignores case, so a selectedItem of "Drama" enlarges "drama". A null or empty
        // item is never enlarged. Both branches set the size, which resets recycled rows.
        if (!item.isNullOrEmpty() && item.equals(selectedItem, true)) {
            viewHolder.textView.textSize = 22f
        } else {
            viewHolder.textView.textSize = 16f
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This adapter reuses the custom_seasoncat layout that SeasonAdapter uses, so the layout
        // must provide tv_title and ll_outer.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_seasoncat, viewGroup, false)
        return TextViewHolder(view)
    }

    inner class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textView: TextView = view.findViewById(R.id.tv_title)
        val layoutView: LinearLayout = view.findViewById(R.id.ll_outer)
    }

}
