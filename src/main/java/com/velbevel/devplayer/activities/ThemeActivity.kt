/*
 * Lets the user pick one of the app themes from a radio group. onCreate applies the current theme,
 * then checks the radio button that matches the stored "themes" preference. Only after that does
 * it attach ThemeVpnRadioListener. Four of the radio buttons get a FocusScaleListener with factor
 * 1.09, and the two ad layouts are passed to hideLayouts.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialogs.FocusScaleListener
import app.dialogs.ThemeUtils
import app.prefs.AppPreferences
import app.ui.ActionClickListener
import app.ui.FullScreenActivity
import app.ui.ThemeVpnRadioListener
import com.velbevel.hydrapro.R

class ThemeActivity : FullScreenActivity() {

    companion object {
        const val defaultCode: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_theme)


        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.app_themes)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ActionClickListener(this, 10))

        // Falls back to 4 both when the preference store is null and when the key is missing, so a
        // fresh install shows the fourth theme checked.
        val themes = AppPreferences.sharedPreferences?.getInt("themes", 4) ?: 4

        when (themes) {

            1  -> {
                findViewById<RadioButton>(R.id.radio_theme1)?.isChecked = true
            }
            2  -> {
                findViewById<RadioButton>(R.id.radio_theme2)?.isChecked = true
            }
            3  -> {
                findViewById<RadioButton>(R.id.radio_theme3)?.isChecked = true
            }
            4  -> {
                findViewById<RadioButton>(R.id.radio_theme4)?.isChecked = true
            }
            5  -> {
                findViewById<RadioButton>(R.id.radio_theme5)?.isChecked = true
            }
            else  -> {
                // Any stored value outside 1 to 5, such as 0 or 7, checks the first button rather
                // than the default fourth one.
                findViewById<RadioButton>(R.id.radio_theme1)?.isChecked = true
            }
        }


        // Attached only after the initial check above; attaching it first would pass the restored
        // selection to the listener as if the user had chosen it.
        findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener(
            ThemeVpnRadioListener(
                this,
                defaultCode
            )
        )


        findViewById<RadioButton>(R.id.radio_theme1)?.onFocusChangeListener = FocusScaleListener(findViewById<RadioButton>(R.id.radio_theme1), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme2)?.onFocusChangeListener = FocusScaleListener(findViewById<RadioButton>(R.id.radio_theme2), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme3)?.onFocusChangeListener = FocusScaleListener(findViewById<RadioButton>(R.id.radio_theme3), 1.09f)
        findViewById<RadioButton>(R.id.radio_theme4)?.onFocusChangeListener = FocusScaleListener(findViewById<RadioButton>(R.id.radio_theme4), 1.09f)
        hideLayouts(findViewById<RelativeLayout>(R.id.rl_ads), findViewById<RelativeLayout>(R.id.rl_ads2))


    }

}
