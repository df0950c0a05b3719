/*
 * One listener class is parameterised by content kind, and the three subclasses at the end only
 * fix that kind.
 */
package ui

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.prefs.AppPreferences
import com.velbevel.devplayer.activities.PlayerSelectionActivity

/**
 * Stores the player chosen for one kind of content ("movie", "series", "catchup") under
 * "<kind>_player_name" and "<kind>_player_package_name", as PlayerSelectionListener does for live;
 * the spinner's positions are those of activity.players.
 */
open class PlayerSpinnerListener(
    val activity: PlayerSelectionActivity,
    private val kind: String
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Colours the spinner's shown item white. A missing child or one that is not a TextView
        // makes the cast throw, and the exception is only logged.
        try {
            (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The position indexes activity.players directly, so the spinner must list the players in
        // the same order; a position past the end throws.
        val selectedPlayer = activity.players[position]
        AppPreferences.editor?.apply {
            // The keys are built from the kind: "movie" gives movie_player_name and
            // movie_player_package_name.
            putString("${kind}_player_name", selectedPlayer.appName)
            putString("${kind}_player_package_name", selectedPlayer.packageName)
            apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}

class MovieSpinnerListener(activity: PlayerSelectionActivity) : PlayerSpinnerListener(activity, "movie")

class SeriesSpinnerListener(activity: PlayerSelectionActivity) : PlayerSpinnerListener(activity, "series")

class CatchUpSpinnerListener(activity: PlayerSelectionActivity) : PlayerSpinnerListener(activity, "catchup")
