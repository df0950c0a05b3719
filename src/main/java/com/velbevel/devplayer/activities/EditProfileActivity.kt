/*
 * Edits one saved profile passed in the launching intent as the "model" extra, prefilling the name
 * and p1–p3 fields and writing the edits back through the view model. onCreate must run first,
 * because it hides the p3/URL row and, for a profile whose type is "xtream code m3u", also hides
 * the p1 and p2 inputs. onClick later reads that visibility to decide which fields are required.
 * Without a model, the activity runs the fallback and closes at once. Saving validates the fields,
 * changes the same model object, passes it to updateProfile and returns RESULT_OK with an empty
 * intent. Cancel runs the fallback and finishes without setting a result.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.EditProfileViewModel
import com.velbevel.hydrapro.R
import kotlinx.android.synthetic.main.activity_nigol.*
import app.prefs.AppPreferences
import app.ui.ClickHandler
import app.ui.HiltAppCompatActivity
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.Dialogs
import app.dialogs.ThemeUtils

class EditProfileActivity : HiltAppCompatActivity(), View.OnClickListener {

    private val viewModel by viewModels<EditProfileViewModel>()
    private var userModel: MultiUserDBModel? = null
    @JvmField var dirty = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This callback only fires for changes the activity handles itself, without being
        // recreated, so the orientation handling must be reapplied here.
        AppUtils.applyOrientation(resources.configuration.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated views pick it up.
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_nigol)
        btn_negative?.text = getString(R.string.cancel)
        btn_positive?.text = getString(R.string.save)
        // Editing a profile has no use for the layout's VPN button; GONE also removes the space it
        // would take.
        buttonVpn?.visibility = View.GONE
        btn_negative?.setOnClickListener(this)
        btn_positive?.setOnClickListener(this)

        val listButtons = ArrayList<Button>()

        btn_positive?.onFocusChangeListener = ButtonFocusChangeListener(btn_positive, this)
        btn_negative?.onFocusChangeListener = ButtonFocusChangeListener(btn_negative, this)

        et_name?.requestFocus()
        et_name?.isFocusableInTouchMode = true

        // The p3 field is hidden for every profile, so the user can't edit it, and the p3 saved
        // back is the value prefilled from the model.
        et_p3?.visibility = View.GONE
        text_url?.visibility = View.GONE
        textinputlayout_url?.visibility = View.GONE

        ic_eyes.setOnClickListener(
            ClickHandler(
                this,
                7
            )
        )

        // Any exception from reading or setting the bar colors is only printed, so the screen
        // still opens with its default bar colors.
        try {
            window?.navigationBarColor = AppUtils.getSystemBarColor(this)
            window?.statusBarColor = AppUtils.getSystemBarColor(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        userModel = intent?.getParcelableExtra("model")
        // The comparison is exact and case-sensitive; a model with a null type keeps all fields
        // visible.
        if (userModel?.type == "xtream code m3u") {
            et_p1?.visibility = View.GONE
            et_p2?.visibility = View.GONE
            textinputlayour_username?.visibility = View.GONE
            rlPassword?.visibility = View.GONE
        }
        if (userModel != null) {
            et_name?.setText(userModel?.name ?: "")
            et_p1?.setText(userModel?.p1 ?: "")
            et_p2?.setText(userModel?.p2 ?: "")
            et_p3?.setText(userModel?.p3 ?: "")
        } else {
            // Without a profile to edit, nothing is prefilled and the activity closes right after
            // the fallback.
            FallbackAction.run()
            finish()
        }
    }

    /**
     * A null view makes this a no-op. The error text is set only when showErrorMessage is true,
     * but the shake animation and the focus move happen either way.
     */
    fun showFieldError(view: EditText?, showErrorMessage: Boolean) {
        if (showErrorMessage) {
            view?.error = getString(R.string.required)
        }

        view?.apply {
            val animation = AnimationUtils.loadAnimation(this@EditProfileActivity, R.anim.shake)
            startAnimation(animation)
        }

        // Both requests are made so the field takes focus whether or not the device is in touch
        // mode.
        view?.requestFocus()
        view?.requestFocusFromTouch()
    }

    override fun onClick(v: View) {
        var isValid = true
        if (v.id == R.id.btn_negative) {
            FallbackAction.run()
            finish()
        } else if (v.id == R.id.btn_positive) {
            // With an invalid key, the tap does nothing: no field is checked, no error is shown
            // and nothing is saved.
            if (!Dialogs.isAppKeyValid()) return
            val m3uName_s = et_name?.text.toString()
            val m3uURL_s = et_p1?.text.toString()
            val epgURL_s = et_p2?.text.toString()
            val url = et_p3?.text.toString()

            // The when stops at the first empty field, so only one error is flagged per tap,
            // checked in the order name, p1, p2; p1 and p2 only where shown (a playlist profile
            // hides them and is saved without). p3 is never checked and may be saved empty.
            when {
                m3uName_s.trim().isEmpty() -> {
                    showFieldError(et_name, true)
                    isValid = false
                }

                m3uURL_s.trim().isEmpty() && et_p1?.visibility == View.VISIBLE -> {
                    showFieldError(et_p1, true)
                    isValid = false
                }

                epgURL_s.trim().isEmpty() && et_p2?.visibility == View.VISIBLE -> {
                    showFieldError(et_p2, true)
                    isValid = false
                }
            }
            // Checks use trimmed text, but the untrimmed text is stored. For example, "   " is
            // rejected as empty, while " Home " is saved with its spaces.
            if (isValid) {
                userModel?.p1 = m3uURL_s
                userModel?.p2 = epgURL_s
                userModel?.name = m3uName_s
                userModel?.p3 = url
                // The view model receives the same object whose fields were just overwritten, and
                // the result is set before finish so the caller gets RESULT_OK.
                userModel?.let {
                    viewModel.updateProfile(it)
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A missing preference counts as "ar". The language is reapplied unless the stored value
        // is "en" in any case, so "EN" skips it and a missing key triggers it.
        val language = AppPreferences.sharedPreferences?.getString("language", "ar") ?: "ar"
        if (!language.equals(
                "en",
                true
            )
        ) ThemeUtils.applyLanguage(this)
    }

    fun findCachedView(id: Int): View? = findViewById(id) // ClickHandler 7's name

    companion object {
        const val defaultCode = 0
    }
}
