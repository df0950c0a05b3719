/*
 * Builds a settings screen that copies stored preferences into its widgets. onCreate inflates the
 * layout and reads values from AppPreferences.prefs, each with a fallback default. It then sets
 * the matching checkbox, radio button, spinner or text field and, for most widgets, attaches a
 * listener taken from shared listener holders. Reads go through a null-safe call on prefs, so a
 * null prefs leaves every widget at the default written beside its key. onCreate finishes the
 * dashboard groups through setupLiveDashboard and setupMovieDashboard, and onResume passes the two
 * ad containers to hideLayouts.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velbevel.hydrapro.R

import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.FocusScaleListener
import app.dialogs.ThemeUtils

import app.ui.ActionClickListener
import app.ui.CastTypeListener
import app.ui.DisplayOptionListener
import app.ui.FullScreenActivity
import app.ui.SeriesDashboardListener
import app.ui.SettingsSwitchListenerA as SettingCheckListener
import app.ui.SettingsSwitchListenerC as SettingCheckedListener
import app.ui.SettingClickListener
import app.ui.SettingSpinnerListener
import app.ui.SettingSwitchListener
import app.ui.SettingsSwitchListenerB as SettingToggleListener
import app.ui.StreamFormatListener

import app.ui.click.ViewUtils

import app.prefs.AppPreferences

/**
 * Widget state is loaded only in onCreate, so a preference changed elsewhere while this activity
 * is paused is not shown until the activity is created again.
 */
class SettingActivity : FullScreenActivity() {
    @JvmField
    var focusScale = 1.05f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so anything it changes on the activity is already in place
        // when the layout is inflated.
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_setting)

        findViewById<TextView>(R.id.tv_title)?.apply {
            text = getString(R.string.settings)
        }
        // The user-agent row is hidden, yet the text field below is still filled and its save
        // button still wired, so the stored value stays in the view tree while the user cannot see
        // it.
        findViewById<ConstraintLayout>(R.id.constraintLayoutUserAgent)?.apply {
            visibility = View.GONE
        }
        // These three category checkboxes are hidden here, but further down they still get their
        // stored state and their listeners.
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.apply {
            visibility = View.GONE
        }
        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.apply {
            visibility = View.GONE
        }
        findViewById<CheckBox>(R.id.checkbox_series_cat)?.apply {
            visibility = View.GONE
        }
        findViewById<EditText>(R.id.editTextUserAgent)?.apply {
            // The same fallback string is used both when the key is absent and when prefs itself
            // is null.
            setText(AppPreferences.prefs?.getString("userAgent", "Hydra Pro") ?: "Hydra Pro")
        }
        findViewById<Button>(R.id.buttonUserAgentSave)?.apply {
            // The integer is the only argument that distinguishes this SettingClickListener from
            // the one on the back arrow, which gets 0.
            setOnClickListener(SettingClickListener(this@SettingActivity, 1))
        }

        // The index mapping below only lines up if this array has 25 entries ordered from -12 at
        // index 0, through zero at index 12, to +12 at index 24.
        val spinnerAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.epg_time_shift_array)
        )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        // This lookup is not null-safe, so the layout must contain this spinner or onCreate throws
        // here.
        findViewById<Spinner>(R.id.spinner).adapter = spinnerAdapter

        findViewById<Spinner>(R.id.spinner)?.apply {
            val value = AppPreferences.prefs?.getString("epg_time_shift", "0") ?: "0"

            // A stored offset maps to index offset + 12, so "-5" gives 7 and "+3" gives 15.
            // Positive values must carry a leading plus sign. "0", an unsigned "3" and any other
            // string all fall to index 12.
            val selectedValue = when (value) {
                "-12" -> 0
                "-11" -> 1
                "-10" -> 2
                "-9" -> 3
                "-8" -> 4
                "-7" -> 5
                "-6" -> 6
                "-5" -> 7
                "-4" -> 8
                "-3" -> 9
                "-2" -> 10
                "-1" -> 11
                "+1" -> 13
                "+2" -> 14
                "+3" -> 15
                "+4" -> 16
                "+5" -> 17
                "+6" -> 18
                "+7" -> 19
                "+8" -> 20
                "+9" -> 21
                "+10" -> 22
                "+11" -> 23
                "+12" -> 24
                else -> 12
            }
            setSelection(selectedValue)
        }
        // Attached only after setSelection, so the listener is not yet registered when the saved
        // index is applied.
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener = SettingSpinnerListener(this)

        // Only the exact string "HH:mm" selects 24-hour. The default "hh:mm a", any other value,
        // or a null prefs (the comparison is then false) checks the 12-hour button.
        if (AppPreferences.prefs?.getString("time_format", "hh:mm a") == "HH:mm") {
            findViewById<RadioButton>(R.id.radio_24)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_12)?.isChecked = true
        }

        // Registered after the saved button is checked, so restoring the format cannot reach this
        // listener.
        findViewById<RadioGroup>(R.id.radioGroupTimeFormat)?.setOnCheckedChangeListener(
            DisplayOptionListener.timeFormatListener
        )

        // Every checkbox gets its state before its listener is attached further down. Setting
        // isChecked after attaching would call the listener with the stored value during startup.
        findViewById<CheckBox>(R.id.checkbox_live_cat)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("live_type", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkbox_movie_cat)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("movieType", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkbox_series_cat)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("seriesType", false) ?: false
        }
        // Defaults differ by key. In this block auto play and the three hide-all options default
        // to true and the rest default to false, and the same default applies when prefs is null.
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("auto_play_live_channel", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideAllLiveCat", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideAllMovieCat", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideAllSeriesCat", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideLiveTv", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryLive)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideUnCategoryLiveEnable", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryMovies)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideUnCategoryMovieEnable", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxHideUnCategorySeries)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideUnCategorySeriesEnable", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxRecentWatchLive)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideRecentWatchLive", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxRecentWatchMovie)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideRecentWatchMovie", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxRecentWatchSeries)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideRecentWatchSeries", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxFavLive)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideFavLive", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxFavMovie)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideFavMovie", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxFavSeries)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideFavSeries", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxHideLiveName)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("isHideLiveName", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxHideMovieName)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("isHideMovieName", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxHideSeriesName)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("isHideSeriesName", false) ?: false
        }
        // Each checkbox gets its own named listener from one of four aliased listener holders,
        // mixed without a fixed rule, so look up a new checkbox's listener by field name and not
        // by holder.
        findViewById<CheckBox>(R.id.checkboxFavLive)
            ?.setOnCheckedChangeListener(SettingCheckedListener.hideFavLiveListener)
        findViewById<CheckBox>(R.id.checkboxFavMovie)
            ?.setOnCheckedChangeListener(SettingToggleListener.hideFavMovieListener)
        findViewById<CheckBox>(R.id.checkboxFavSeries)
            ?.setOnCheckedChangeListener(SettingCheckedListener.hideFavSeriesListener)
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryLive)
            ?.setOnCheckedChangeListener(SettingCheckListener.hideUnCategoryLiveListener)
        findViewById<CheckBox>(R.id.checkboxHideUnCategoryMovies)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideUncategoryMovieToggle)
        findViewById<CheckBox>(R.id.checkboxHideUnCategorySeries)
            ?.setOnCheckedChangeListener(SettingToggleListener.hideUnCategorySeriesListener)
        findViewById<CheckBox>(R.id.checkboxRecentWatchLive)
            ?.setOnCheckedChangeListener(SettingCheckedListener.hideRecentWatchLiveListener)
        findViewById<CheckBox>(R.id.checkboxRecentWatchMovie)
            ?.setOnCheckedChangeListener(SettingCheckListener.hideRecentWatchMovieListener)
        findViewById<CheckBox>(R.id.checkboxRecentWatchSeries)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideRecentWatchToggle)
        findViewById<CheckBox>(R.id.checkbox_live_cat)
            ?.setOnCheckedChangeListener(SettingToggleListener.liveTypeListener)
        findViewById<CheckBox>(R.id.checkbox_movie_cat)
            ?.setOnCheckedChangeListener(SettingCheckListener.movieTypeListener)
        findViewById<CheckBox>(R.id.checkbox_series_cat)
            ?.setOnCheckedChangeListener(SettingSwitchListener.seriesTypeToggle)
        findViewById<CheckBox>(R.id.checkbox_channel_last_play)
            ?.setOnCheckedChangeListener(SettingToggleListener.autoPlayLiveChannelListener)
        findViewById<CheckBox>(R.id.checkbox_hide_all_live_cat)
            ?.setOnCheckedChangeListener(SettingCheckedListener.hideAllLiveCatListener)
        findViewById<CheckBox>(R.id.checkbox_hide_all_movie_cat)
            ?.setOnCheckedChangeListener(SettingCheckListener.hideAllMovieCatListener)
        findViewById<CheckBox>(R.id.checkbox_hide_all_Series_cat)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideAllSeriesCatToggle)
        // In this class setupLiveDashboard runs only from onCreate, so toggling this box does not
        // re-hide or re-show the stream-format and EPG sections while the screen is open.
        findViewById<CheckBox>(R.id.checkbox_hide_live_tv)
            ?.setOnCheckedChangeListener(SettingToggleListener.hideLiveTvListener)
        findViewById<CheckBox>(R.id.checkboxHideLiveName)
            ?.setOnCheckedChangeListener(SettingCheckedListener.isHideLiveNameListener)
        findViewById<CheckBox>(R.id.checkboxHideMovieName)
            ?.setOnCheckedChangeListener(SettingCheckListener.isHideMovieNameListener)
        findViewById<CheckBox>(R.id.checkboxHideSeriesName)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideSeriesNameToggle)
        // State is set before the listener on the next statement, in the same order as the
        // checkboxes above.
        findViewById<CheckBox>(R.id.checkboxHideCounts)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideItemCounts", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxHideCounts)
            ?.setOnCheckedChangeListener(SettingCheckedListener.hideItemCountsListener)

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(SettingClickListener(this, 0))

        // These focus listeners are attached whether or not setupLiveDashboard later hides the
        // sections that hold these buttons.
        findViewById<RadioButton>(R.id.radio_default_cast)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_default_stream),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_cast_ts)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_default_stream),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_cast_m3u8)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_default_stream),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_default_stream)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_default_stream),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_ts)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_ts),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_m3u8)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_m3u8),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_12)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_12),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_24)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_24),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_hardware_decode)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_hardware_decode),
                scale = focusScale
            )
        findViewById<RadioButton>(R.id.radio_software_decoder)?.onFocusChangeListener =
            FocusScaleListener(
                radioButton = findViewById(R.id.radio_hardware_decode),
                scale = focusScale
            )
        // The button and this activity are passed as context. The EPG save button gets the same
        // kind of listener below.
        findViewById<Button>(R.id.buttonUserAgentSave)?.onFocusChangeListener =
            ButtonFocusChangeListener(button = findViewById(R.id.buttonUserAgentSave), context = this)

        // All seven playback and startup options default to true when the key is missing or prefs
        // is null.
        findViewById<CheckBox>(R.id.checkbox_openSL)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("OpenSLES", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_openGL)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("openGLPixelFormat", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_subtitle)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("subTitleEnable", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_auto_boot)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("autoBootEnable", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_auto_play)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("auto_play", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_parental)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideParentalLockedCat", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkbox_auto_update)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("autoDataUpdateEnable", true) ?: true
        }
        // The listeners come after all seven states are restored, following the same order as
        // above.
        findViewById<CheckBox>(R.id.checkbox_openSL)
            ?.setOnCheckedChangeListener(SettingCheckedListener.openSlesListener)
        findViewById<CheckBox>(R.id.checkbox_openGL)
            ?.setOnCheckedChangeListener(SettingCheckListener.openGlPixelFormatListener)
        findViewById<CheckBox>(R.id.checkbox_subtitle)
            ?.setOnCheckedChangeListener(SettingSwitchListener.subtitleToggle)
        findViewById<CheckBox>(R.id.checkbox_auto_boot)
            ?.setOnCheckedChangeListener(SettingToggleListener.autoBootListener)
        findViewById<CheckBox>(R.id.checkbox_auto_play)
            ?.setOnCheckedChangeListener(SettingCheckedListener.autoPlayListener)
        findViewById<CheckBox>(R.id.checkbox_parental)
            ?.setOnCheckedChangeListener(SettingCheckListener.hideParentalLockedCatListener)
        findViewById<CheckBox>(R.id.checkbox_auto_update)
            ?.setOnCheckedChangeListener(SettingSwitchListener.autoDataUpdateToggle)

        // These two lookups are not null-safe, so the layout must contain both EPG radio buttons.
        // Each label is built at runtime by joining the EPG string and the internal or external
        // string with a space.
        findViewById<RadioButton>(R.id.radio_internal).text =
            getString(R.string.epg) + " " + getString(R.string.internal)
        findViewById<RadioButton>(R.id.radio_external).text =
            getString(R.string.epg) + " " + getString(R.string.external)
        // The != false test treats a stored true and a null prefs (the call then yields null) the
        // same way, so only an explicitly stored false selects internal.
        if (AppPreferences.prefs?.getBoolean("external_epg", true) != false) {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = false
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_internal)?.isChecked = true
            findViewById<RadioButton>(R.id.radio_external)?.isChecked = false
        }
        findViewById<RadioGroup>(R.id.radioGroupEPG)?.setOnCheckedChangeListener(
            StreamFormatListener.externalEpgListener
        )

        // Hiding the EPG defaults to false, while the progress-bar option below defaults to true.
        findViewById<CheckBox>(R.id.checkboxEpgEnableHide)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideEpg", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxEpgEnableHide)
            ?.setOnCheckedChangeListener(SettingSwitchListener.hideEpgToggle)

        findViewById<CheckBox>(R.id.checkboxEpgProgressBar)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("hideEpgProgressbar", true) ?: true
        }
        findViewById<CheckBox>(R.id.checkboxEpgProgressBar)
            ?.setOnCheckedChangeListener(SettingToggleListener.hideEpgProgressbarListener)

        findViewById<EditText>(R.id.editTextEpgUrl)?.apply {
            setText(AppPreferences.prefs?.getString("epg_url", "") ?: "")
        }
        // The focus listener is attached even when the EPG URL row ends up hidden below.
        findViewById<Button>(R.id.buttonSaveEPG)?.onFocusChangeListener =
            ButtonFocusChangeListener(button = findViewById(R.id.buttonSaveEPG), context = this)

        // When EPG URL entry is disabled, the save button gets no click listener and both the
        // label and the URL row are hidden. When it is enabled, both are set visible, so in either
        // case the code overrides the layout's own visibility for them.
        if (AppUtils.isEpgUrlEnabled()) {
            findViewById<Button>(R.id.buttonSaveEPG)?.apply {
                setOnClickListener(ActionClickListener(this@SettingActivity, 7))
            }
            findViewById<TextView>(R.id.textEpgUrl)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.llEPGUrl)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.textEpgUrl)?.apply {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.llEPGUrl)?.apply {
                visibility = View.GONE
            }
        }

        // Resume/start-over defaults to false.
        findViewById<CheckBox>(R.id.checkboxResumeStartOver)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("resumeEnable", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxResumeStartOver)
            ?.setOnCheckedChangeListener(SettingSwitchListener.resumeToggle)

        // The cast format defaults to ".m3u8", so a missing key checks the m3u8 cast button. Only
        // ".ts" and ".m3u8" match exactly, and any other value checks the default-cast button.
        val castFormat = AppPreferences.prefs?.getString("cast_live_format", ".m3u8") ?: ".m3u8"
        when (castFormat) {
            ".ts" -> findViewById<RadioButton>(R.id.radio_cast_ts)?.isChecked = true
            ".m3u8" -> findViewById<RadioButton>(R.id.radio_cast_m3u8)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_default_cast)?.isChecked = true
        }
        findViewById<RadioGroup>(R.id.radioCastGroup)
            ?.setOnCheckedChangeListener(StreamFormatListener.castLiveFormatListener)

        // Both cast-type buttons come from the single castType flag, the second as its negation,
        // so exactly one is checked. The default true checks the Chromecast-only button.
        findViewById<RadioButton>(R.id.radioChromeCastOnly)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("castType", true) ?: true
        }
        findViewById<RadioButton>(R.id.radioOtherCast)?.apply {
            isChecked = !(AppPreferences.prefs?.getBoolean("castType", true) ?: true)
        }
        findViewById<RadioGroup>(R.id.radioCastType)?.setOnCheckedChangeListener(
            CastTypeListener.INSTANCE
        )

        findViewById<CheckBox>(R.id.checkboxCastRedirection)?.apply {
            isChecked = AppPreferences.prefs?.getBoolean("isRedirectionCastEnable", false) ?: false
        }
        findViewById<CheckBox>(R.id.checkboxCastRedirection)
            ?.setOnCheckedChangeListener(SettingToggleListener.isRedirectionCastListener)

        // The cast-type label and group are hidden after being restored and wired, so the stored
        // castType still sets them but cannot be changed from this screen.
        findViewById<TextView>(R.id.selectCastTypeText)?.apply {
            visibility = View.GONE
        }
        findViewById<RadioGroup>(R.id.radioCastType)?.apply {
            visibility = View.GONE
        }

        // live stream format
        findViewById<LinearLayout>(R.id.llStreamFormat)?.apply {
            // Passes the stream-format container and true to ViewUtils.setFocusable.
            // setupLiveDashboard, called later, can still hide this container when hideLiveTv is
            // set.
            ViewUtils.setFocusable(
                this, true
            )
        }

        // With no stored value the fallback is neither ".ts" nor ".m3u8", so the default-stream
        // button is checked. The cast format above falls back to m3u8 instead.
        val format = AppPreferences.prefs?.getString("live_format", "") ?: ""
        when (format) {
            ".ts" -> findViewById<RadioButton>(R.id.radio_ts)?.isChecked = true
            ".m3u8" -> findViewById<RadioButton>(R.id.radio_m3u8)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radio_default_stream)?.isChecked = true
        }
        findViewById<RadioGroup>(R.id.radioGroupStreamFormat)
            ?.setOnCheckedChangeListener(StreamFormatListener.liveFormatListener)
        // A true value, including the default when the key or prefs is missing, checks hardware
        // decoding. Only a stored false checks software.
        val decoder = AppPreferences.prefs?.getBoolean("decoder", true) ?: true
        if (decoder) {
            findViewById<RadioButton>(R.id.radio_hardware_decode)?.isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radio_software_decoder)?.isChecked = true
        }
        findViewById<RadioGroup>(R.id.radioGroupDecoder)
            ?.setOnCheckedChangeListener(StreamFormatListener.decoderListener)

        // Called after the live-format controls are set up, so its hideLiveTv check decides last
        // whether those sections are shown.
        setupLiveDashboard()

        val seriesDashboardViewValue =
            AppPreferences.prefs?.getInt("seriesDashboardContentView", 1) ?: 1
        // Values 2 and 3 select vertical and category-only. The default 1 and any other number,
        // such as 0 or 4, check the horizontal button.
        when (seriesDashboardViewValue) {
            2 -> {
                findViewById<RadioButton>(R.id.radioSeriesVertically)?.isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id.radioSeriesOnlyCat)?.isChecked = true
            }

            else -> {
                findViewById<RadioButton>(R.id.radioSeriesHorizontally)?.isChecked = true
            }
        }
        // A shared listener instance from SeriesDashboardListener is used instead of a new one for
        // each activity.
        findViewById<RadioGroup>(R.id.radioSeriesDashboard)
            ?.setOnCheckedChangeListener(
                SeriesDashboardListener.instance
            )
        // Runs last, after the series group is restored and wired.
        setupMovieDashboard()
    }

    /**
     * Restores the live dashboard choice with the same 2, 3 or other mapping used for series.
     * Then, only when hideLiveTv is stored as true, it hides three sections. A null prefs makes
     * that comparison false, so nothing is hidden. The method never makes views visible, so
     * calling it again after the flag turns false leaves earlier hidden sections gone.
     */
    fun setupLiveDashboard() {
        // live dashboard
        val liveDashboardViewValue = AppPreferences.prefs?.getInt("liveDashboardView", 1) ?: 1
        when (liveDashboardViewValue) {
            2 -> findViewById<RadioButton>(R.id.radioLiveVertically)?.isChecked = true
            3 -> findViewById<RadioButton>(R.id.radioLiveOnlyCat)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radioLiveHorizontally)?.isChecked = true
        }
        // The listener is attached after the saved button is checked, so restoring the choice does
        // not reach it.
        findViewById<RadioGroup>(R.id.radioLiveDashboard)
            ?.setOnCheckedChangeListener(DisplayOptionListener.liveDashboardListener)

        // live TV hidden: hide its related settings
        if (AppPreferences.prefs?.getBoolean("hideLiveTv", false) == true) {
            findViewById<LinearLayout>(R.id.llStreamFormat)?.visibility =
                View.GONE                                                                           // hide stream format
            findViewById<LinearLayout>(R.id.llChromeCastStreamFormat)?.visibility =
                View.GONE   // hide stream format for chromecast
            findViewById<ConstraintLayout>(R.id.epgLayout)?.visibility = View.GONE      // hide epg module
        }
    }

    /**
     * Reads the key movieDashboardContentView, which follows the series key style and not the live
     * key liveDashboardView. A mismatched key name falls back to 1 and shows horizontal with no
     * error.
     */
    fun setupMovieDashboard() {
        // movie dashboard
        val movieDashboardViewValue =
            AppPreferences.prefs?.getInt("movieDashboardContentView", 1) ?: 1
        when (movieDashboardViewValue) {
            2 -> findViewById<RadioButton>(R.id.radioMovieVertically)?.isChecked = true
            3 -> findViewById<RadioButton>(R.id.radioMovieOnlyCat)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.radioMovieHorizontally)?.isChecked = true
        }
        // Wired after the saved button is checked, like the live and series groups.
        findViewById<RadioGroup>(R.id.radioMovieDashboard)
            ?.setOnCheckedChangeListener(DisplayOptionListener.movieDashboardListener)
    }

    /**
     * Runs on every resume, not only after creation, so the two ad containers are passed to
     * hideLayouts again each time the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        hideLayouts(
            findViewById<RelativeLayout>(R.id.rl_ads),
            findViewById<RelativeLayout>(R.id.rl_ads2)
        )
    }
}
