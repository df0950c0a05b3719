/*
 * Lets the user pick which player handles live, movie, series and catch-up playback. onCreate
 * builds the static screen, hides the catch-up row for one login type, and adds two fixed player
 * packages to the player database if they are absent. onResume rebuilds the choice list on every
 * return, so players added from this screen's add action show up. It fills all four spinners from
 * one shared adapter, restores each saved choice by matching display names, and attaches a
 * separate selection listener to each spinner.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.hydrapro.R
import app.dialogs.AppConstants
import app.dialogs.ThemeUtils
import app.prefs.AppPreferences
import app.data.ExternalPlayerDatabase
import javax.inject.Inject
import app.ui.ActivityClickListener
import ui.CatchUpSpinnerListener
import app.ui.ClickHandler
import app.ui.ClickHandler2
import ui.MovieSpinnerListener
import app.ui.PlayerSelectionBase
import app.ui.PlayerSelectionListener
import ui.SeriesSpinnerListener
import app.ui.click.ViewUtils

class PlayerSelectionActivity : PlayerSelectionBase() {

    /**
     * Must be injected before onCreate reaches the seeding step; reading this lateinit field
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var externalPlayerDataBase: ExternalPlayerDatabase
    /**
     * Replaced on each onResume; its order matches the spinner positions, with the two built-in
     * entries at indices 0 and 1.
     */
    var players = ArrayList<ExternalPlayerModelClass>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks it up.
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_player_selection)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.player_selection)
        findViewById<LinearLayout>(R.id.ll_add)?.apply {
            ViewUtils.setBackground(this, AppConstants.addBackground)
        }

        // Setup click listeners
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ClickHandler(this, 10))
        findViewById<LinearLayout>(R.id.ll_add)?.setOnClickListener(ClickHandler2(this, 8))
        findViewById<ImageView>(R.id.iv_add)?.setOnClickListener(ActivityClickListener(this, 8))

        // Setup UI based on preferences
        val loginType = AppPreferences.sharedPreferences?.getString(
            "login_type", "xtream code api"
        ) ?: "xtream code api"

        // Only this exact login type hides the catch-up row; any other value, including the
        // default, leaves it visible.
        if (loginType == "xtream code m3u") {
            findViewById<LinearLayout>(R.id.ll_catchup)?.let {
                ViewUtils.setVisible(it, false)
            }
        }

        // Ads
        ads(
            findViewById<RelativeLayout>(R.id.rl_ads),
            findViewById<RelativeLayout>(R.id.rl_ads2)
        )

        // Add Mx Player and VLC Player if they do not exist yet
        if (!externalPlayerDataBase.hasPlayer("com.mxtech.videoplayer.ad")) {
            // The hasPlayer check keeps later creations of this screen from adding the same
            // package a second time.
            externalPlayerDataBase.addPlayer("Mx Player", "com.mxtech.videoplayer.ad")
        }
        if (!externalPlayerDataBase.hasPlayer("org.videolan.vlc")) {
            externalPlayerDataBase.addPlayer("VLC Player", "org.videolan.vlc")
        }

    }

    override fun onResume() {
        super.onResume()

        players = externalPlayerDataBase.externalPlayers
        if (players.isEmpty()) {
            players = ArrayList()
        }

        // Add default options
        val defaultPlayer = ExternalPlayerModelClass().apply {
            appName = "Default Player"
        }
        val nativePlayer = ExternalPlayerModelClass().apply {
            appName = "Native Player"
        }

        players.add(0, defaultPlayer)
        // Both inserts go to index 0, so Native Player ends up first and Default Player second;
        // stored players [A, B] become [Native Player, Default Player, A, B].
        players.add(0, nativePlayer)

        val list = mutableListOf<String>()
        players.forEach { player ->
            list.add(player.appName)
        }

        val spinnerArrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        // One adapter is shared by all four spinners, so they always offer the same entries; a
        // spinner missing from the layout is skipped by the safe call.
        findViewById<Spinner?>(R.id.spinner_live)?.adapter = spinnerArrayAdapter
        findViewById<Spinner?>(R.id.spinner_movie)?.adapter = spinnerArrayAdapter
        findViewById<Spinner?>(R.id.spinner_series)?.adapter = spinnerArrayAdapter
        findViewById<Spinner?>(R.id.spinner_catchUp)?.adapter = spinnerArrayAdapter

        // Select the saved players
        var livePosition = 0
        var moviePosition = 0
        var seriesPosition = 0
        var catchUpPosition = 0

        // Saved choices are matched by display name. With duplicate names the last match wins, and
        // a name that is not found leaves position 0, the Native Player entry.
        list.forEachIndexed { index, item ->
            if (item == AppPreferences.livePlayer) livePosition = index
            if (item == AppPreferences.moviePlayer) moviePosition = index
            if (item == AppPreferences.seriesPlayer) seriesPosition = index
            if (item == AppPreferences.catchUpPlayer) catchUpPosition = index
        }

        try {
            findViewById<Spinner?>(R.id.spinner_live)?.setSelection(livePosition)
            findViewById<Spinner?>(R.id.spinner_movie)?.setSelection(moviePosition)
            findViewById<Spinner?>(R.id.spinner_series)?.setSelection(seriesPosition)
            findViewById<Spinner?>(R.id.spinner_catchUp)?.setSelection(catchUpPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set listeners
        findViewById<Spinner?>(R.id.spinner_live)?.onItemSelectedListener =
            PlayerSelectionListener(this)
        // Each spinner gets its own listener type, and the positions they receive index into the
        // same order as list and players.
        findViewById<Spinner?>(R.id.spinner_movie)?.onItemSelectedListener =
            MovieSpinnerListener(this)
        findViewById<Spinner?>(R.id.spinner_series)?.onItemSelectedListener =
            SeriesSpinnerListener(this)
        findViewById<Spinner?>(R.id.spinner_catchUp)?.onItemSelectedListener =
            CatchUpSpinnerListener(this)
    }
}
