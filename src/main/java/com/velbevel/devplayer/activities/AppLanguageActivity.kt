/*
 * Shows a language picker that builds one radio button per code in a fixed list and checks the one
 * matching the stored "language" preference. Selection changes go to LanguageSelectListener, which
 * is given the same array. Each button's id is its index in that array, so a checked id is also
 * the position of its language code.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevel.hydrapro.R
import app.prefs.AppPreferences
import app.ui.FullScreenActivity
import app.ui.LanguageSelectListener
import app.dialogs.FocusScaleListener
import app.dialogs.ThemeUtils

class AppLanguageActivity : FullScreenActivity() {
    /**
     * When true, back opens DashboardActivity and finishes this screen instead of using the
     * default back behaviour.
     */
    @JvmField var fromDashboard : Boolean = false

    override fun onBackPressed() {
        if (fromDashboard) {
            startActivity(Intent(this, DashboardActivity::class.java))
            finish()
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_app_language)

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.app_language)

        val languageList: Array<String> = arrayOf("en", "ar", "fr", "fi", "de", "el", "hi", "it", "pl", "pt", "ro", "es", "sv", "tr")
        // A missing preferences object or a missing key both fall back to "ar", so with no saved
        // choice the "ar" entry starts checked.
        val curLang = AppPreferences.preferences?.getString("language", "ar") ?: "ar"
        for (index in languageList.indices) {
            val radioButton = RadioButton(this)
            radioButton.text = ThemeUtils.getLanguageName(languageList[index])
            // The id equals the array position, for example "fr" gets id 2, so the id maps
            // straight back to its code.
            radioButton.setId(index)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(20, 0, 0, 0)
            radioButton.setLayoutParams(layoutParams)
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            radioButton.buttonDrawable = ContextCompat.getDrawable(this, R.drawable.radio_selector)
            radioButton.setPadding(50, 10, 20, 20)
            radioButton.textSize = 20f
            // Only the button whose code equals curLang is checked. If the stored code is not in
            // the list, no button starts checked.
            radioButton.setChecked(languageList[index] == curLang)
            radioButton.onFocusChangeListener = FocusScaleListener(radioButton, 1.09f)
            findViewById<RadioGroup>(R.id.rg_language).addView(radioButton)
        }

        // The listener is attached only after all buttons are added and pre-checked, so the
        // initial checked state does not reach LanguageSelectListener.
        findViewById<RadioGroup>(R.id.rg_language).setOnCheckedChangeListener(
            LanguageSelectListener(
                this,
                languageList
            )
        )
        //--AdsView--//
        val rl_ads = findViewById<RelativeLayout>(R.id.rl_ads)
        val rl_ads2 = findViewById<RelativeLayout>(R.id.rl_ads2)
        hideLayouts(rl_ads, rl_ads2)
        //--AdsView--//
    }
}
