/*
 * A tap puts the whole description into tv_description in place of the cut text and its link, so
 * the link disappears with it.
 */
package app.ui

import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.hydrapro.R

/** The "view more" link after a movie's description cut at 160 characters: a tap shows all of it. */
class ShowMoreSpan(
    private val description: String,
    private val activity: MovieDetailActivity,
    shortText: SpannableString
) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.findViewById<TextView>(R.id.tv_description)?.text = description
    }
}
