/*
 * Shows account details stored as strings in PrefsHolder.preferences, substituting the n_a string
 * when a value is empty or missing. If the preferences object is null, every lookup falls back
 * through ?: to its default, so most fields show n_a. onCreate labels and wires the two buttons,
 * fills the fields once, and then observes LogViewModel LiveData. onResume hides both ad
 * containers on every return to the screen.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.prefs.PrefsHolder
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.ThemeUtils
import app.ui.AccountInfoBaseActivity
import app.ui.ActionDispatcher
import app.ui.ActivityClickListener
import app.ui.ClickCallbacks
import app.ui.ClickHandler
import app.ui.ClickHandler2
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.hydrapro.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AccountInfoActivity :
    AccountInfoBaseActivity() {

    val viewModel: LogViewModel by viewModels()

    /**
     * Populate account information from preferences
     */
    fun populateAccountInfo() {
        // Get username from preferences
        val username = PrefsHolder.preferences?.getString("username", "") ?: ""
        
        // Get account status from preferences
        val status = PrefsHolder.preferences?.getString("status", "") ?: ""
        
        // Get active connections from preferences
        val activeConnection = PrefsHolder.preferences?.getString("activeconnection", "") ?: ""
        
        // Get max connections from preferences
        val maxConnection = PrefsHolder.preferences?.getString("MaxConnection", "")

        // The default is "No" both when the key is absent and when preferences is null, so the n_a
        // branch below shows only for a stored empty string.
        val isTrail = PrefsHolder.preferences?.getString("istrail", "No") ?: "No"
        
        // Get created at from preferences
        val createdAt = PrefsHolder.preferences?.getString("createdAt", "") ?: ""
        
        // Set username
        findViewById<TextView?>(R.id.tv_username)?.text = if (username.isNotEmpty()) {
            username
        } else {
            getString(R.string.n_a)
        }
        
        // Set account status
        findViewById<TextView?>(R.id.tv_account_status)?.text = if (status.isNotEmpty()) {
            status
        } else {
            getString(R.string.n_a)
        }

        // Expiry comes from AppUtils rather than directly from a preference key.
        findViewById<TextView?>(R.id.tv_expriy)?.text = AppUtils.getExpiryDate(this@AccountInfoActivity)
        
        // Set active connections
        findViewById<TextView?>(R.id.tv_active_connection)?.text = if (activeConnection.isNotEmpty()) {
            activeConnection
        } else {
            getString(R.string.n_a)
        }
        
        // Set max connections
        findViewById<TextView?>(R.id.tv_max_connection)?.text = if (!maxConnection.isNullOrEmpty()) {
            // Reached only when maxConnection is non-null and non-empty; unlike the other values
            // it had no ?: fallback, so its null check happens here.
            maxConnection
        } else {
            getString(R.string.n_a)
        }

        // Set is trail
        findViewById<TextView?>(R.id.tv_istrail)?.text = if (isTrail.isNotEmpty()) {
            isTrail
        } else {
            getString(R.string.n_a)
        }
        
        // Set created at with formatted date
        findViewById<TextView?>(R.id.tv_created_at)?.text = if (createdAt.isNotEmpty()) {
            // createdAt is read as Unix seconds; a non-numeric value, or one beyond Int range,
            // becomes 1, which is one second after the epoch in the device time zone.
            val timestamp = createdAt.toIntOrNull() ?: 1
            // Locale.US keeps month names in English whatever the device language is.
            val sdf = SimpleDateFormat("MMMM d, yyyy", Locale.US)
            // The seconds value is widened to Long before multiplying, because 1700000000 * 1000 =
            // 1,700,000,000,000 would overflow an Int.
            sdf.format(Date(timestamp.toLong() * 1000))
        } else {
            getString(R.string.n_a)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_account_info)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.account_info)
        // The same listener classes are shared with other screens, and the int argument chooses
        // the behavior for this one.
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(ClickHandler(this, 1))

        findViewById<Button?>(R.id.btn_positive)?.text = getString(R.string.refresh)
        findViewById<Button?>(R.id.btn_negative)?.text = getString(R.string.back)

        findViewById<Button?>(R.id.btn_negative)?.setOnClickListener(
            ClickHandler2(this, 0)
        )

        findViewById<Button?>(R.id.btn_positive)?.setOnClickListener(
            ActivityClickListener(this, 1)
        )

        // Each focus listener is given the exact button it is attached to.
        findViewById<Button?>(R.id.btn_positive)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button?>(R.id.btn_positive), this)
        findViewById<Button?>(R.id.btn_negative)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button?>(R.id.btn_negative), this)

        // Populate account information
        populateAccountInfo()
        
        // Observe ViewModel LiveData
        viewModel.loginSuccess.observe(
            this@AccountInfoActivity,
            ActionDispatcher(this, 0)
        )

        // Both observers use this activity as lifecycle owner, so they receive updates only while
        // the activity is started and are removed when it is destroyed.
        viewModel.loading.observe(
            this@AccountInfoActivity,
            ClickCallbacks(this, 0)
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only on the first creation.
        hideLayouts(
            findViewById<RelativeLayout?>(R.id.rl_ads),
            findViewById<RelativeLayout?>(R.id.rl_ads2)
        )
    }
}
