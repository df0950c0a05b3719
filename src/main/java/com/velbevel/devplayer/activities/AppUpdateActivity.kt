/*
 * Checks for a newer app version and shows the result. On create it first posts a "no update"
 * status for version "1.0" and then starts a check right away; the positive button starts further
 * checks. Each check runs UpdateApi on an io thread and delivers its result on the main thread to
 * UpdateCheckCallback, which receives this activity as its UpdateCheckListener.
 * onUpdateCheckResult posts the status and hides the progress bar that checkForUpdate showed.
 * onResume refreshes the time and date labels each time the screen returns.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevel.hydrapro.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import listeners.UpdateCheckListener
import app.ui.FullScreenActivity
import app.ui.UpdateStatusRunnable
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.StreamUrls
import app.dialogs.ThemeUtils
import utils.UpdateApi
import utils.UpdateCheckCallback

class AppUpdateActivity : FullScreenActivity(), UpdateCheckListener {
    @JvmField var fromDashboard : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_app_update)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.check_update)

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.back)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.check_update)
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener {
            checkForUpdate()
        }

        // This replaces the click listener set on ivBack above, so the back icon goes through
        // onBackPressed rather than calling finish directly.
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener {
                finish()
        }

        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.btn_positive), this)
        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener = ButtonFocusChangeListener(findViewById<Button>(R.id.btn_negative), this)

        // Shows a "no update" status with the same version literal used by checkForUpdate until
        // the real result arrives.
        runOnUiThread(UpdateStatusRunnable(this, false, "1.0"))
        checkForUpdate()
    }

    override fun onResume() {
        super.onResume()
        // -- Set Current Time
        findViewById<TextView>(R.id.tv_time)?.text = StreamUrls.currentTime()
        // -- Set Current Date
        findViewById<TextView>(R.id.tv_date)?.text = StreamUrls.currentDate()
        //--AdsView--//
        val rl_ads = findViewById<RelativeLayout>(R.id.rl_ads)
        val rl_ads2 = findViewById<RelativeLayout>(R.id.rl_ads2)
        hideLayouts(rl_ads,rl_ads2)
        //--AdsView--//
    }

    /*-- -- Start Update Code */
    fun checkForUpdate() {
        // Passed to UpdateCheckCallback as the current version; it matches the literal used for
        // the initial status in onCreate.
        val currentVersion = "1.0"

        // Stays visible until onUpdateCheckResult hides it. Starting a second check before the
        // first returns means the first result hides the bar early.
        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE

        // fromCallable runs UpdateApi when subscribed, on the io scheduler, and observeOn moves
        // delivery to the main thread. Each call starts a new, independent check.
        Observable.fromCallable(UpdateApi).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateCheckCallback(currentVersion, this))
    }

    override fun onUpdateCheckResult(isUpdateAvailable: Boolean, version: String) {
        // This is called on the main thread because of observeOn, so runOnUiThread runs the
        // runnable immediately.
        runOnUiThread(UpdateStatusRunnable(this, isUpdateAvailable, version))
        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }
    /*-- -- Finish Update Code */
}
