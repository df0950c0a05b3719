/*
 * Saves the spinner's chosen player as the live player: each selection takes activity.players at
 * that position and writes its appName and packageName to shared preferences.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.prefs.AppPreferences
import com.velbevel.devplayer.activities.PlayerSelectionActivity

class PlayerSelectionListener(
    val activity: PlayerSelectionActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Any failure, such as a missing or non-TextView first child, is printed and ignored.
        try {
            (parent?.getChildAt(0) as TextView)
                .setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val selectedPlayer =
            activity.players[position]

        // Nothing is saved when AppPreferences.editor is null.
        AppPreferences.editor?.apply {
            putString(
                "live_player_name",
                selectedPlayer.appName
            )
            putString(
                "live_player_package_name",
                selectedPlayer.packageName
            )
            apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
