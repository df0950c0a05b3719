/*
 * Base activity that manages the window's status bar, navigation bar colour and fullscreen state
 * across the lifecycle, plus small helpers the screens share. setupWindowFlags prepares the window
 * before the content is set. onStart takes the status bar colour from the theme and sets or clears
 * FLAG_FULLSCREEN according to fullScreenOnStart. onResume runs after it, fills the clock views
 * and, when hideStatusBarOnResume is set, lets applyOrientationFlags override that choice based on
 * the current orientation. Every ad-slot method ends in hideLayouts, and the alias methods only
 * forward to one real implementation.
 */
package app.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.dialogs.AppUtils
import app.dialogs.DateTimeUtils
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.hydrapro.R

open class FullScreenActivity : BaseDaggerActivity() {
    /**
     * When true, each onResume reapplies applyOrientationFlags. Because onResume follows onStart,
     * that call can undo the FLAG_FULLSCREEN choice made in onStart.
     */
    var hideStatusBarOnResume: Boolean = true
    /**
     * Read in onStart: true clears FLAG_FULLSCREEN and false sets it.
     */
    var fullScreenOnStart: Boolean = true

    companion object {

        /** No ad service is rebuilt (utils.AdsHelper): the ad slots of [activity] stay hidden. */
        fun loadAds(activity: FullScreenActivity, layout: RelativeLayout?, secondLayout: RelativeLayout?) =
            activity.hideLayouts(layout, secondLayout)
    }

    /** No ad service is rebuilt (utils.AdsHelper): the ad slots stay hidden. */
    fun loadAds(layout: RelativeLayout?, secondLayout: RelativeLayout? = null) = hideLayouts(layout, secondLayout)

    /** The other names the screens call the ad slots by (see [loadAds]). */
    fun loadBanner(layout: RelativeLayout?) = loadAds(layout)

    fun loadBannerAd(layout: RelativeLayout?) = loadAds(layout)

    fun ads(layout: RelativeLayout?, secondLayout: RelativeLayout?) = loadAds(layout, secondLayout)

    /** The other names the screens call [setupWindowFlags] by, before their content view is set. */
    fun prepareActivity() = setupWindowFlags()

    fun setupActivity() = setupWindowFlags()

    /** The view with this id in the content view, or null. */
    fun <T : View> findViewByIdCached(id: Int): T? = findViewById(id)

    /**
     * Nothing is cached here: each call searches the view tree again.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    fun findCachedViewById(id: Int): View? = findViewById(id)

    /** Opens the side drawer [nav]. */
    fun openDrawer(nav: View) {
        (nav.parent as? DrawerLayout)?.openDrawer(nav)
    }

    /** Opens the dashboard, the app's main screen; [finishThis] also closes this screen. */
    fun startMainActivity(finishThis: Boolean) {
        // The intent has no extra flags, so the dashboard is pushed on top of whatever is already
        // in the back stack.
        startActivity(Intent(this, DashboardActivity::class.java))
        if (finishThis) finish()
    }

    /**
     * GONE also frees the slot's layout space, not just its pixels. Null layouts are skipped, so
     * screens without a second slot can pass null.
     */
    fun hideLayouts(layout: RelativeLayout?, secondLayout: RelativeLayout? = null) {
        layout?.let { it.visibility = View.GONE }
        secondLayout?.let { it.visibility = View.GONE }
    }

    fun applyOrientationFlags(orientation: Int) {
        // When the status bar is locked, nothing below runs, and the window keeps whatever flags
        // it already had.
        if (!AppUtils.isStatusBarLocked(this)) {
            // The status bar is hidden only in landscape.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // API 30 and later hide the bar through the insets controller. Older versions fall
                // back to the deprecated FLAG_FULLSCREEN.
                if (Build.VERSION.SDK_INT >= 30) {
                    window.insetsController?.hide(WindowInsets.Type.statusBars())
                } else {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
            } else {
                window?.apply {
                    if (Build.VERSION.SDK_INT >= 30) insetsController?.show(WindowInsets.Type.statusBars())
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    // Resetting systemUiVisibility to 0 drops the stable and fullscreen layout
                    // flags that setupWindowFlags set, so in portrait the content is laid out
                    // below the status bar again.
                    decorView.systemUiVisibility = 0
                    statusBarColor = AppUtils.getBarColor(this@FullScreenActivity)
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }
    }

    fun setupWindowFlags() {
        try {
            val attributes: WindowManager.LayoutParams = window.attributes
            // Masking with this negative constant clears exactly one bit of the window flags and
            // leaves all the others as they were.
            attributes.flags = attributes.flags and -0x4000001

            window?.attributes = attributes
            window?.navigationBarColor = AppUtils.getBarColor(this)
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The value is reset to 0 first so that no earlier visibility bits survive. Then only
            // the stable and fullscreen layout flags are set, which lets the content draw under
            // the status bar.
            window?.decorView?.systemUiVisibility = 0
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } catch (e: Exception) {
            // Any failure is only printed, so the activity carries on with whatever window state
            // was reached before the exception.
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Orientation handling on configuration changes is delegated to AppUtils, not to
        // applyOrientationFlags.
        AppUtils.applyOrientation(config.orientation, this)
    }

    override fun onResume() {
        super.onResume()
        try {
            // The safe calls let layouts without these clock views skip them. An exception here
            // also skips the orientation step below.
            findViewById<TextView>(R.id.tv_time)?.text = DateTimeUtils.currentTime()
            findViewById<TextView>(R.id.tv_date)?.text = DateTimeUtils.currentDate()
            if (this.hideStatusBarOnResume) {
                applyOrientationFlags(resources.configuration.orientation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            val typedValue = TypedValue()
            // With resolveRefs set to true, a reference is followed, so typedValue.data holds the
            // final resolved value, which is then used as the status bar colour.
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
            statusBarColor = typedValue.data
        }
        if (this.fullScreenOnStart) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }
}
