/*
 * Maps AppConstants.currentSection to a stream type and starts StreamFragmentActivity with the
 * search action and the search flag set. Sections 2, 3 and 5 give series, live and playlist; every
 * other value falls back to movie, so section 4, for example, opens the movie search.
 */
package app.ui

import android.content.Intent
import android.view.View
import app.dialogs.AppConstants
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity

/**
 * The dashboard's search button: opens the stream screen of the section shown (movies, series,
 * live, playlists) with its search open, as the category screens' search does.
 */
class DashboardSearchListener(private val activity: DashboardActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val type = when (AppConstants.currentSection) {
            2 -> "series"
            3 -> "live"
            5 -> "playlist"
            else -> "movie"
        }
        activity.startActivity(Intent(activity, StreamFragmentActivity::class.java).apply {
            action = AppConstants.ACTION_SEARCH
            putExtra("type", type)
            putExtra(AppConstants.ACTION_SEARCH, true)
        })
    }
}
