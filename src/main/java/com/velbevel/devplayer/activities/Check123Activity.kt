/*
 * Shows a fixed message, decoded by AppUtils.decodeString, and a fixed store address text on the
 * check123 layout.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialogs.AppUtils
import app.dialogs.ThemeUtils
import com.velbevel.hydrapro.R

class Check123Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.check123)
        findViewById<TextView>(R.id.tv_checkfailed)?.text =
            AppUtils.decodeString("VGhpcyBhcHAgaXMgbm90IG9yaWduYWwgQXBwbGljYXRpb24=")
        findViewById<TextView>(R.id.tv_app_link).text = "https://play.google.com/store/apps/details?id=com.example.player&hl=en"
    }
}
