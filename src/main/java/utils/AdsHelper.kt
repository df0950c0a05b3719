/*
 * Hides both ad containers of the given screen; a screen that lacks either id is skipped by the
 * null-safe lookup.
 */
package utils

import android.app.Activity
import android.view.View
import com.velbevel.hydrapro.R

/**
 * Stand-in for the ad service, which is not rebuilt: it loads no ads and shows nothing, so a
 * screen's ad slots (rl_ads, rl_ads2) stay hidden.
 */
object AdsHelper {
    @JvmStatic
    fun loadAds(activity: Activity) {
        activity.findViewById<View?>(R.id.rl_ads)?.visibility = View.GONE
        activity.findViewById<View?>(R.id.rl_ads2)?.visibility = View.GONE
    }
}
