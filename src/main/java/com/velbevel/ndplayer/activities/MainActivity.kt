/*
 * Hosts the main screen: on each start it either launches Check123Activity and closes, or checks
 * storage permission, showing a permission panel on denial and the media content otherwise.
 * setupMainContent switches the panels and counts its own calls in AppPreferences to decide on a
 * rating dialog. It then calls refreshMediaType, which reads MediaState.selected to place a
 * FolderListFragment for video or audio and restyle both tabs through updateTabSelection. Every
 * view lookup goes through findViewCached, and the permission request and onActivityResult both
 * use request code 200, which leads back to checkStoragePermission.
 */
package com.velbevel.ndplayer.activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import app.adapters.ActionClickListener2
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.DismissDialogListener
import app.dialogs.ThemeUtils
import app.folders.FolderListFragment
import app.ui.ActionClickListener
import app.ui.ActivityClickListener
import app.ui.ClickHandler
import app.ui.ClickHandler2

import media.MediaState

import com.velbevel.devplayer.activities.Check123Activity
import com.velbevel.hydrapro.R

import app.prefs.AppPreferences

class MainActivity : AppCompatActivity() {

    /**
     * Views found by id, filled lazily by findViewCached and never cleared; that holds because
     * setContentView runs only once, in onCreate.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun findViewCached(id: Int): View? {
        // Returns the cached view if there is one; otherwise it looks the view up and stores it
        // only when found, so a missing id is looked up again on every call rather than cached as
        // null.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    companion object {
        /**
         * The MediaState.selected value that refreshMediaType treats as the video tab; 1 is the
         * audio tab.
         */
        const val DEFAULT_INDEX = 0
    }

    fun replaceFragment(fragment: Fragment) {
        val transaction: FragmentTransaction
        val fragmentManager = supportFragmentManager
        transaction = fragmentManager.beginTransaction()
        // The enter and exit slides apply to this replace and the pop animations are 0 (none);
        // nothing is added to the back stack, so Back does not return to the previous fragment.
        transaction.setCustomAnimations(R.anim.slide_to_right, R.anim.slide_from_right, 0, 0)
        // commit() schedules the transaction rather than running it at once; the fragment lands in
        // R.id.container when the main thread processes it.
        transaction.replace(R.id.container, fragment).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so whatever it changes on the activity is in effect when the
        // layout is inflated.
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_main)

        // The !! makes both tab containers required, so a layout without them throws here; the
        // grant and OK buttons are optional and get no listener when absent.
        findViewCached(R.id.ll_video)!!.setOnClickListener(ClickHandler(this, 23))
        findViewCached(R.id.ll_audio)!!.setOnClickListener(ClickHandler2(this, 18))
        findViewCached(R.id.btn_grant)?.setOnClickListener(ActivityClickListener(this, 23))
        findViewCached(R.id.btn_ok)?.setOnClickListener(ActionClickListener(this, 21))
    }

    /**
     * Styles icon, text color and background of each tab from its own flag, so both or neither may
     * show as selected. For example, (true, false) gives ic_video_selected, white video text and
     * shape_drawer_left_sold, with ic_audio_unselected, colorAccent text and shape_drawer_right on
     * the audio tab. Each view is cast to the type it is styled as, and the cast throws if the
     * layout uses another type.
     */
    fun updateTabSelection(isVideoSelected: Boolean, isAudioSelected: Boolean) {
        // Video Tab
        findViewCached(R.id.iv_video)?.apply {
            (this as ImageView).setImageDrawable(
                if (isVideoSelected)
                    ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_video_selected)
                else
                    ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_video_unselected)
            )
        }

        // Audio Tab
        findViewCached(R.id.iv_audio)?.apply {
            (this as ImageView).setImageDrawable(
                if (isAudioSelected)
                    ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_audio_selected)
                else
                    ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_audio_unselected)
            )
        }


        // Text Color for Audio
        findViewCached(R.id.tvAudio)?.apply {
            (this as TextView).setTextColor(
                if (isAudioSelected)
                    ContextCompat.getColor(this@MainActivity, R.color.colorWhite)
                else
                    ContextCompat.getColor(this@MainActivity, R.color.colorAccent)
            )
        }

        // Text Color for Video
        findViewCached(R.id.tvVideo)?.apply {
            (this as TextView).setTextColor(
                if (isVideoSelected)
                    ContextCompat.getColor(this@MainActivity, R.color.colorWhite)
                else
                    ContextCompat.getColor(this@MainActivity, R.color.colorAccent)
            )
        }

        // Background for Video
        findViewCached(R.id.ll_video)?.apply {
            (this as LinearLayout).background = if (isVideoSelected)
                ContextCompat.getDrawable(this@MainActivity, R.drawable.shape_drawer_left_sold)
            else
                ContextCompat.getDrawable(this@MainActivity, R.drawable.shape_drawer_left)
        }

        // Background for Audio
        findViewCached(R.id.ll_audio)?.apply {
            (this as LinearLayout).background = if (isAudioSelected)
                ContextCompat.getDrawable(this@MainActivity, R.drawable.shape_drawer_right_sold)
            else
                ContextCompat.getDrawable(this@MainActivity, R.drawable.shape_drawer_right)
        }
    }

    override fun onStart() {
        // onStart runs each time the activity becomes visible, so the check and the permission
        // test repeat whenever the user returns from other screens, such as system settings.
        super.onStart()
        if (AppUtils.isAppChecked()) {
            checkStoragePermission()
        } else {
            // When the check fails, this screen closes after launching Check123Activity, so no
            // permission request or content setup happens.
            startActivity(Intent(this, Check123Activity::class.java))
            finish()
        }
    }

    /** The permission panel's OK (ActionClickListener 21): ask again. */
    fun refreshContent() = checkStoragePermission()

    /**
     * Content appears only when both storage permissions are granted. If either is missing, the
     * navigation is hidden and both are requested together with code 200, and the answer arrives
     * in onRequestPermissionsResult.
     */
    fun checkStoragePermission() {
        // Below API 23 (M), permissions are granted at install time, so content is set up
        // directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setupMainContent()
            } else {
                findViewCached(R.id.navigation)?.visibility = View.GONE
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 200
                )
            }
        } else {
            setupMainContent()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            200 -> {
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE as ordered in
                // the request; an empty array, as when the request is interrupted, counts as
                // denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupMainContent()
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty()) {
                        // After a denial, false means the system will no longer show the prompt,
                        // so the panel that points to settings is shown; true shows the panel that
                        // asks to grant again.
                        val showRationale = shouldShowRequestPermissionRationale(permissions[0])
                        if (!showRationale) {
                            findViewCached(R.id.toolbar)?.visibility = View.VISIBLE
                            findViewCached(R.id.navigation)?.visibility = View.GONE
                            findViewCached(R.id.ll_permission_required)?.visibility = View.GONE
                            findViewCached(R.id.ll_setting_permission)?.visibility = View.VISIBLE
                        } else {
                            findViewCached(R.id.toolbar)?.visibility = View.VISIBLE
                            findViewCached(R.id.navigation)?.visibility = View.GONE
                            findViewCached(R.id.ll_setting_permission)?.visibility = View.GONE
                            findViewCached(R.id.ll_permission_required)?.visibility = View.VISIBLE
                        }
                    } else {
                        // When the rationale cannot be queried, the code falls back to the
                        // grant-again panel.
                        findViewCached(R.id.toolbar)?.visibility = View.VISIBLE
                        findViewCached(R.id.navigation)?.visibility = View.GONE
                        findViewCached(R.id.ll_setting_permission)?.visibility = View.GONE
                        findViewCached(R.id.ll_permission_required)?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun setupMainContent() {

        // Undoes the denial state: both permission panels and the toolbar are hidden and the
        // navigation is shown.
        findViewCached(R.id.ll_permission_required)?.visibility = View.GONE
        findViewCached(R.id.ll_setting_permission)?.visibility = View.GONE
        findViewCached(R.id.navigation)?.visibility = View.VISIBLE
        findViewCached(R.id.toolbar)?.visibility = View.GONE

        // A call counter kept in preferences; a missing key or null prefs gives 1. The first call
        // reads 1 and stores 2, so the value read first exceeds 80 on the 81st call. Nothing here
        // resets it, so each later call shows the dialog again unless other code rewrites the key.
        var rateUsCount = AppPreferences.prefs?.getInt("RateUsCount", 1) ?: 1
        if (rateUsCount > 80) {

            val dialog = Dialog(this)

            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            // The window feature must be requested before setContentView; the platform throws
            // otherwise.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.app_rateus_alert)
            // Taps outside do not close the dialog; Back can still cancel it, since the dialog
            // stays cancelable.
            dialog.setCanceledOnTouchOutside(false)

            // All button wiring and show() run only when the dialog has a window.
            dialog.window?.let {

                val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
                btnPositive?.text = this.getString(R.string.ok)
                btnPositive.setOnClickListener(
                    ActionClickListener2(
                        this@MainActivity,
                        dialog,
                        10
                    )
                )
                val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
                btnNegative.setOnClickListener(DismissDialogListener(dialog, 4))
                btnPositive.onFocusChangeListener =
                    ButtonFocusChangeListener(btnPositive, this@MainActivity)
                btnNegative.onFocusChangeListener =
                    ButtonFocusChangeListener(btnNegative, this@MainActivity)
                // A transparent window background means only the layout's own drawing shows,
                // without the default dialog frame.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        }

        rateUsCount += 1
        // The incremented count is saved whether or not the dialog was shown. apply() writes
        // asynchronously, and with a null editor nothing is saved, so the count starts from the
        // default again next time.
        AppPreferences.editor?.putInt("RateUsCount", rateUsCount)
        AppPreferences.editor?.apply()


        // Placing the fragment last means it appears after every successful setup, including right
        // after permission is granted.
        refreshMediaType()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 200, the same code as the permission request, re-run the
        // permission check; other results are ignored here.
        if (requestCode == 200) {
            checkStoragePermission()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Called only for changes the activity handles itself instead of being recreated; onResume
        // covers the other cases using the current orientation.
        AppUtils.handleOrientation(newConfig.orientation, this)

    }

    override fun onResume() {
        super.onResume()
        AppUtils.handleOrientation(resources.configuration.orientation, this)
    }

    /**
     * A value of 0 shows video and 1 shows audio; any other MediaState.selected value places no
     * fragment and leaves the tabs as they were.
     */
    fun refreshMediaType() {
        when (MediaState.selected) {
            DEFAULT_INDEX -> {
                MediaState.selected = 0
                (findViewCached(R.id.iv_audio) as ImageView?)?.setImageResource(R.drawable.ic_audio_unselected)
                (findViewCached(R.id.iv_video) as ImageView?)?.setImageResource(R.drawable.ic_video_selected)
                // A new fragment instance replaces the current one on every call, even if the same
                // tab was already showing.
                replaceFragment(FolderListFragment.newInstance("type_video"))
                updateTabSelection(isVideoSelected = true, isAudioSelected = false)
            }

            1 -> {
                MediaState.selected = 1
                (findViewCached(R.id.iv_audio) as ImageView?)?.setImageResource(R.drawable.ic_audio_selected)
                (findViewCached(R.id.iv_video) as ImageView?)?.setImageResource(R.drawable.ic_video_unselected)
                replaceFragment(FolderListFragment.newInstance("type_audio"))
                updateTabSelection(isVideoSelected = false, isAudioSelected = true)
            }
        }
    }
}
