/*
 * Scales and fades each page by its distance from the centre.
 */
package transformers

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** The home screen's featured pager: the pages beside the one shown are smaller and fainter. */
class HomePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Position 0 is the page shown, and the distance is capped at 1. For example, a page at
        // 0.5 gets scale 0.925 and alpha 0.75, and any page one or more pages away gets 0.85 and
        // 0.5.
        val distance = abs(position).coerceAtMost(1f)
        val scale = 1f - 0.15f * distance
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - 0.5f * distance
    }
}
