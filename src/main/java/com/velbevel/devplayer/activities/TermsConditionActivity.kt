/*
 * Shows the terms and conditions page bundled in the app's assets inside a WebView, under a titled
 * header whose back icon uses ActivityClickListener with code 10. Orientation goes through
 * AppUtils.handleOrientation both on configuration changes and on every resume.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebChromeClient
import android.widget.ImageView
import android.widget.TextView
import app.dialogs.AppUtils
import app.dialogs.ThemeUtils
import app.ui.ActivityClickListener
import app.ui.TermsWebChromeClient
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.hydrapro.R
import kotlinx.android.synthetic.main.activity_terms_condition.*

class TermsConditionActivity : AppCompatActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_terms_condition)


        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.terms_and_conditions)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 10))

        // Any exception while configuring or loading the WebView is only printed, so the screen
        // still opens with its title and back button.
        try {
            webView.webChromeClient = WebChromeClient()
            webView.webChromeClient = TermsWebChromeClient(this)
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.domStorageEnabled = true
            webView.loadUrl("file:///android_asset/terms_and_conditions.html")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.handleOrientation(newConfig.orientation,this)
    }
    // onConfigurationChanged fires only when the configuration changes, so resume reapplies the
    // current orientation, for example when returning from another screen.
    override fun onResume() {
        super.onResume()
        AppUtils.handleOrientation(resources.configuration.orientation,this)
    }
}
