/*
 * Hosts the login screen. onCreate runs setupActivity and applies the theme before inflating, then
 * places a new LoginFragment in the fragment container. On a configuration change, it reapplies
 * the orientation and, unless AppUtils says the current layout can stay, hides the keyboard and
 * recreates the activity.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.velbevel.hydrapro.R
import app.category.LoginFragment
import kotlinx.android.synthetic.main.activity_nigol.et_name
import app.ui.InjectableActivity2
import app.dialogs.AppUtils
import app.dialogs.ThemeUtils

class EnterActivity : InjectableActivity2() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.applyOrientation(newConfig.orientation, this)
        if (!AppUtils.shouldKeepLayout(this)) {
            // The keyboard is hidden before recreate, while et_name still belongs to the current
            // window.
            AppUtils.hideKeyboard(this, et_name)
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivity()
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_enter)
        val loginFragment = LoginFragment()
        val fragmentManager: FragmentManager = supportFragmentManager
        // replace swaps out any fragment already in the container, including one restored after
        // recreate, so only one login fragment is shown.
        fragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, loginFragment)
            .commit()
    }
}
