/*
 * Hosts a single StreamFragment full screen: onCreate applies the theme, inflates the container
 * layout and puts in a fragment whose arguments are this activity's intent extras, passed through
 * unchanged. On a configuration change the orientation is handled first. Unless
 * AppUtils.shouldKeepLayout returns true, the keyboard is then hidden and the activity is
 * recreated.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.widget.EditText
import app.category.StreamFragment
import app.dialogs.AppUtils
import app.dialogs.ThemeUtils
import app.ui.FullScreenActivity
import com.velbevel.hydrapro.R

class StreamFragmentActivity : FullScreenActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_stream_fragment)
        val fragment = StreamFragment.addStreamFragment(intent.extras)
        val supportFragmentManager = supportFragmentManager
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Uses replace rather than add, so after recreate() the container holds one fresh fragment
        // built from the same extras rather than a stacked copy.
        fragmentTransaction.replace(R.id.fragmentContainer, fragment)
        fragmentTransaction.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.handleOrientation(newConfig.orientation,this)
        if (!AppUtils.shouldKeepLayout(this)) {
            // Rebuild the screen for the new configuration
            AppUtils.hideKeyboard(this, findViewById<EditText>(R.id.et_name))
            recreate()
        }
    }
}

/** A stream screen that takes [args] (the type, category, search ...) as its arguments. */
fun StreamFragment.Companion.addStreamFragment(args: Bundle?): StreamFragment =
    StreamFragment().apply { arguments = args }
