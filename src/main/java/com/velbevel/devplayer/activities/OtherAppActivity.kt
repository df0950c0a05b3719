/*
 * Shows a fullscreen screen with three text entries and a back arrow. Each entry gets its own
 * click handler, built with this activity and a numeric code. onResume passes the two rl_ads
 * layouts to hideLayouts.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevel.hydrapro.R
import app.ui.ActionClickListener
import app.ui.ActivityClickListener
import app.ui.FullScreenActivity
import app.ui.ClickHandler2
import app.dialogs.ThemeUtils

class OtherAppActivity : FullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_other_app)
        // The back arrow goes through onBackPressed, so it behaves the same as the system back
        // key.
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.other_application)

        findViewById<TextView>(R.id.tvInstallMediaPlayer)
            ?.setOnClickListener(ClickHandler2(this, 7))

        findViewById<TextView>(R.id.tvInstallDiary)
            ?.setOnClickListener(ActivityClickListener(this, 7))

        findViewById<TextView>(R.id.textXtreamPlayer)
            ?.setOnClickListener(ActionClickListener(this, 6))
    }

    override fun onResume() {
        super.onResume()
        hideLayouts(
            findViewById<RelativeLayout>(R.id.rl_ads),
            findViewById<RelativeLayout>(R.id.rl_ads2)
        )
    }
}
