/*
 * Lists AboutItem titles in playlist_custom_view rows and passes the tapped item to a Callback.
 * Each bind sets the title, forces colorBlack text and replaces the row's click listener. As a
 * result, a recycled row always reports the item it currently shows.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.Callback
import app.models.AboutItem
import com.velbevel.hydrapro.R

class OptionAdapter(
    private val context: Context,
    private val items: ArrayList<AboutItem>,
    @JvmField val listener: Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as OptionViewHolder
        val item = items[position]

        viewHolder.textView.text = item.title
        // The color is applied on every bind rather than once, so recycled rows look the same no
        // matter what they showed before.
        viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))

        // onResult receives the whole AboutItem captured at bind time, not its position.
        viewHolder.itemView.setOnClickListener {
            listener.onResult(item)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.playlist_custom_view, viewGroup, false)
        return OptionViewHolder(view)
    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.tv_title)

        init {
            val layoutView: LinearLayout = view.findViewById(R.id.ll_outer)
        }
    }

}
