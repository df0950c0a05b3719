/*
 * Shows a login form with a single URL field (et_p3) and sends that entry to the activity-scoped
 * MultiUserViewModel for validation. attemptLogin checks the input, shaking and refocusing the
 * field on failure, and builds a MultiUserDBModel only when every check passes. The results come
 * back through the ViewModel's validating and loginSuccess LiveData, which onCreate hands to
 * handler objects built with this activity. onResume hides the name field, so the URL field is the
 * only one the user edits.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.activity.viewModels
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import com.velbevel.hydrapro.R
import app.ui.ActivityClickListener
import app.ui.CallbackDispatcher
import app.ui.ClickCallbacks
import app.ui.M3uLoginActivityBase
import app.ui.ClickHandler2
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.ThemeUtils
import app.dialogs.ToastUtils

class M3uLoginActivity : M3uLoginActivityBase() {

    val viewModel by viewModels<MultiUserViewModel>()

    /**
     * Focuses the field it is given, then always requests touch focus on et_p3, whichever field
     * was passed; a null field only skips the animation and the first focus call.
     */
    fun shakeInvalidField(editText: EditText?) {
        editText?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
        editText?.requestFocus()
        findViewById<EditText>(R.id.et_p3)?.requestFocusFromTouch()
    }

    fun attemptLogin(isM3u: Boolean) {
        val p3 = findViewById<EditText>(R.id.et_p3).text.toString().trim()
        val username = findViewById<EditText>(R.id.et_name)?.text.toString().trim()
        var cancel = false
        // Blank or whitespace-only input stops here with the "required" error, so later checks
        // only ever see non-empty text.
        if (p3.trim { it <= ' ' }.isEmpty()) {
            findViewById<EditText>(R.id.et_p3)?.error = getString(R.string.required)
            shakeInvalidField(findViewById<EditText>(R.id.et_p3))
            cancel = true
        } else if (p3.contains(" ")) {
            ToastUtils.showToast(
                AppActivity.appContext,
                getString(R.string.remove_white_space),
                3000,
                3
            ).show()
            shakeInvalidField(findViewById<EditText>(R.id.et_p3))
            cancel = true
        }

        if (!cancel) {
            // The entry is accepted only if at least one item from splitUrlList(p3) has a host
            // that contains the whole trimmed entry; otherwise the url_not_valid toast is shown
            // and nothing is sent to the ViewModel.
            val isValidUrl =
                AppUtils.splitUrlList(p3).any { AppUtils.getHostOf(it).contains(p3) }
            when {
                isValidUrl -> {
                    // The name comes from et_name, which onResume hides, so it holds whatever text
                    // that field still has.
                    val model = MultiUserDBModel().apply {
                        name = username
                        this.p3 = p3
                    }
                    viewModel.validateM3u(model, true)
                }
                else -> {
                    ToastUtils.showToast(
                        this,
                        getString(R.string.url_not_valid),
                        3000,
                        3
                    ).show()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.applyOrientation(newConfig.orientation, this)
        // Orientation is applied first; on non-tablets the activity is then rebuilt, and onCreate
        // and onResume run again.
        if (!AppUtils.isTablet(this)) {
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindowFlags()
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_m3u_login)
        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener =
            ButtonFocusChangeListener(findViewById<Button>(R.id.btn_negative), this)
        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.add_user)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.login)
        // Only the negative button (labelled add_user) is visible; the positive login button is
        // wired below but stays hidden.
        findViewById<Button>(R.id.btn_positive)?.visibility = View.GONE

        findViewById<Button>(R.id.btn_negative)
            ?.setOnClickListener(ActivityClickListener(this, 5))
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(ClickHandler2(this, 5))
        viewModel.validating.observe(this, ClickCallbacks(this, 2))
        viewModel.loginSuccess.observe(this, CallbackDispatcher(this, 3))
    }

    override fun onResume() {
        super.onResume()
        findViewById<EditText>(R.id.et_name)?.isFocusable = false
        findViewById<EditText>(R.id.et_name)?.visibility = View.GONE
        findViewById<EditText>(R.id.et_p3)?.isFocusable = true
        findViewById<EditText>(R.id.et_p3)?.requestFocus()
        hideLayouts(findViewById<RelativeLayout>(R.id.rl_ads))
    }
}
