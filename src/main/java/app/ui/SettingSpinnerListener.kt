/*
 * Saves the selected spinner item's text under epg_time_shift and turns the selected view's text
 * white.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.prefs.AppPreferences
import com.velbevel.devplayer.activities.SettingActivity

/**
 * The guide's time shift spinner of the settings screen: stores the chosen item ("-12" to "+12",
 * of R.array.epg_time_shift_array) as "epg_time_shift", which the guide times are moved by.
 */
class SettingSpinnerListener(val activity: SettingActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (view as? TextView)?.setTextColor(Color.WHITE)
        // A missing parent returns before anything is saved. The item's text is stored as it is,
        // for example "+3", not as a number.
        val value = parent?.getItemAtPosition(position)?.toString() ?: return
        // Nothing is saved while AppPreferences.editor is null.
        AppPreferences.editor?.putString("epg_time_shift", value)?.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
