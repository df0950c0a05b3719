/*
 * Shows the parental-control settings screen, with the tabs built only after the parental password
 * dialog is confirmed. The injected ParentalControlDataBase provides the stored password and is
 * passed into the dialog. Confirming fills a ViewPager with category tabs plus a password-update
 * tab, and cancelling goes through onBackPressed. Back finishes with RESULT_OK when the static
 * ParentalCategoryFragment.parentalUnlocked flag is set.
 */
package com.velbevel.devplayer.activities

import app.adapters.TabPagerAdapter
import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velbevel.hydrapro.R
import com.google.android.material.tabs.TabLayout
import app.prefs.AppPreferences
import app.data.ParentalControlDataBase
import app.category.ParentalCategoryFragment
import app.category.UpdateParentalPasswordFragment
import javax.inject.Inject
import app.callbacks.DropListener
import app.ui.InjectableParentalControlActivity
import app.dialogs.Dialogs
import app.dialogs.ThemeUtils

class ParentalControlActivity : InjectableParentalControlActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * It is read in onCreate right after super.onCreate, so it must be injected by then; otherwise
     * the lateinit access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var parentalControlDataBase: ParentalControlDataBase

    override fun onBackPressed() {
        // When the shared unlock flag is true, the caller receives RESULT_OK; otherwise the
        // default back handling runs and no result is set here.
        if (ParentalCategoryFragment.parentalUnlocked) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_parental_control)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.parental_control)
        findViewById<ImageView>(R.id.ivBack)
            ?.setOnClickListener {
                onBackPressed()
            }
        val password = parentalControlDataBase.getPassword("")
        // Until the dialog is confirmed, the pager has no adapter and the screen shows only the
        // title and the back arrow.
        Dialogs.showParentalPasswordDialog(this, parentalControlDataBase, password, object : DropListener {
            override fun onConfirm() {
                val t = TabPagerAdapter(supportFragmentManager)
                t.addFragment(
                    ParentalCategoryFragment.newInstance("movie"),
                    getString(R.string.movies)
                )
                t.addFragment(ParentalCategoryFragment.newInstance("series"), getString(R.string.series))
                // The live tab is skipped only when the preference is true; missing preferences
                // give null, which is not true, so the result is 4 tabs (movies, series, live,
                // update) or 3 when the live tab is hidden.
                if (AppPreferences.prefs?.getBoolean("hideLiveTv", false) != true) {
                    t.addFragment(ParentalCategoryFragment.newInstance("live"), getString(R.string.live))
                }
                t.addFragment(UpdateParentalPasswordFragment(), getString(R.string.update))

                findViewById<ViewPager>(R.id.viewPager)?.adapter = t
                // setupWithViewPager takes the tab titles from the adapter, so the tabs follow the
                // order of addFragment.
                findViewById<TabLayout>(R.id.tabLayout)
                    ?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
            }

            override fun onCancel() {
                onBackPressed()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        hideLayouts(
            findViewById<RelativeLayout>(R.id.rl_ads),
            findViewById<RelativeLayout>(R.id.rl_ads2)
        )
    }
}
