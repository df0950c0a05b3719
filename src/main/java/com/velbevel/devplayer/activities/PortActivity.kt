/*
 * Applies the app theme before inflating its layout and adds no behaviour beyond what the
 * full-screen base class provides.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import com.velbevel.hydrapro.R
import app.dialogs.ThemeUtils
import app.ui.FullScreenActivity

class PortActivity : FullScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_port)
    }
}
