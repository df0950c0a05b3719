/*
 * Each season number becomes a custom_seasoncat row, labeled with the R.string.sessons text
 * followed by the number. Binding compares each number with selectedSeason. The matching row is
 * drawn larger in colorAccent and asks for focus, while every other row is drawn at the normal
 * size in colorWhite. selectedSeason is a public var, so after a caller changes it, rebound rows
 * show the new highlight.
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
import com.velbevel.hydrapro.R

/**
 * Lists season numbers, highlighting selectedSeason; a tap on a row reports its position to
 * selectListener and then dismisses (DismissClickListener).
 */
class SeasonAdapter(
    private val seasonNumbers: ArrayList<Int>,
    var selectedSeason: Int?,
    private val context: Context,
    @JvmField var selectListener: SeasonSelectListener,
    @JvmField val dismissListener: SeasonDismissListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = seasonNumbers.size



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as  SeasonViewHolder
        val season = seasonNumbers[position]

        // For example, with resource text S and season 3, the label is "S 3".
        val seasonString = "${context.getString(R.string.sessons)} $season"

        viewHolder.titleView?.text = seasonString

        // The position is passed, not the season number. For seasonNumbers [1, 2, 5], tapping the
        // third row passes 2.
        viewHolder.itemView.setOnClickListener(DismissClickListener(this, position))

        // Both branches set both size and color, so a row that was highlighted returns to normal
        // when it is reused. A null selectedSeason highlights no row.
        if (selectedSeason == null || season != selectedSeason) {

                viewHolder.titleView?.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            viewHolder.titleView?.textSize = 16f
        } else {
            viewHolder.titleView?.textSize = 22f
            // The selected row requests focus every time it is bound, not only the first time.
            viewHolder.layoutView?.requestFocus()
            viewHolder.titleView?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.custom_seasoncat, viewGroup, false)
        return SeasonViewHolder(view)
    }

    inner class SeasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView? = view.findViewById(R.id.tv_title)
        val layoutView: LinearLayout? = view.findViewById(R.id.ll_outer)
    }

    interface SeasonSelectListener {
        fun onSeasonSelected(selectedSeason: Int, selected: Boolean)
    }

    interface SeasonDismissListener {
        fun onDismiss()
    }

}
