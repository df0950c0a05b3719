/*
 * Sets each page's alpha to one minus its capped distance from centre: 0 is opaque, 0.5 half, ±1
 * or more clear.
 */
package app.transformers

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** The movie screen's backdrop slider: a page fades as it slides out. */
class SliderPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = 1f - abs(position).coerceAtMost(1f)
    }
}
