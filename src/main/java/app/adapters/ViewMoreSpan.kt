/*
 * A tap swaps the row's description text for the full description this span holds. When the holder
 * has no description view, the tap does nothing.
 */
package app.adapters

import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View

/**
 * The "view more" link after a programme description cut at 150 characters: a tap shows the whole
 * description in its row.
 */
class ViewMoreSpan(
    private val description: String,
    adapter: EpgAdapter,
    private val holder: EpgAdapter.EpgViewHolder,
    shortText: SpannableString
) : ClickableSpan() {
    override fun onClick(widget: View) {
        holder.descriptionView?.text = description
    }
}
