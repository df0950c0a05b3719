/*
 * Entry screen with buttons for loading a playlist URL, logging in through the Xtream Codes API,
 * opening local media and a VPN option. Each button gets a click handler constructed with a
 * numeric code, plus a ButtonFocusChangeListener. The local media button is shown only when
 * AppUtils.isLocalMediaEnabled() allows it. The agreement dialog appears whenever the stored
 * "showAgreement" flag is not true, including when the preference store is null, and ads are
 * reloaded on every resume.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.Dialogs
import app.dialogs.ThemeUtils
import app.prefs.AppPreferences
import app.ui.ActionClickListener
import app.ui.ActivityClickListener
import app.ui.ClickHandler
import app.ui.ClickHandler2
import app.ui.FullScreenActivity
import app.ui.click.ViewUtils
import com.velbevel.hydrapro.R

class WelcomeActivity : FullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindowFlags()
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_welcome)

        findViewById<Button>(R.id.tv_local_media)?.let { ViewUtils.setVisible(it,AppUtils.isLocalMediaEnabled()) }
        findViewById<Button>(R.id.tv_load_your_playlist_url)?.setOnClickListener(ClickHandler2(this, 10))
        findViewById<Button>(R.id.tv_login_with_xtreamcode_api)?.setOnClickListener(ActivityClickListener(this, 11))
        findViewById<Button>(R.id.tv_local_media)?.setOnClickListener(ActionClickListener(this, 11))
        findViewById<Button>(R.id.buttonVpn)?.setOnClickListener(ClickHandler(this, 14))
        findViewById<Button>(R.id.tv_load_your_playlist_url)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.tv_load_your_playlist_url), this)
        findViewById<Button>(R.id.tv_login_with_xtreamcode_api)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.tv_login_with_xtreamcode_api), this)
        findViewById<Button>(R.id.tv_local_media)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.tv_local_media), this)



        findViewById<Button>(R.id.buttonVpn)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.buttonVpn), this)


        // Hidden after its click and focus listeners are set, so it cannot be focused or clicked
        // while GONE; making it visible again would bring those listeners into use.
        findViewById<Button>(R.id.buttonVpn)?.visibility = View.GONE
        // A new install accepts the terms first; DialogClickListener stores "showAgreement".
        if (AppPreferences.preferences?.getBoolean("showAgreement", false) != true) Dialogs.showAgreementDialog(this)

    }

    /**
     * Reapplies the current orientation and calls loadAds on rl_ads each time the screen returns
     * to the foreground, not just on creation.
     */
    override fun onResume() {
        super.onResume()
        AppUtils.handleOrientation(resources.configuration.orientation,this)
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads))
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.handleOrientation(newConfig.orientation,this)


    }

}
