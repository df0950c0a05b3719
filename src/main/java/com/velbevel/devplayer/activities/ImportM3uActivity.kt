/*
 * Imports an M3U playlist on the shared import layout. It shows the status block, starts importM3u
 * and later loadPlaylist as coroutines on the view model, and routes m3uFinished and importStatus
 * to dispatcher objects.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.launch
import app.ui.ActionDispatcher
import app.ui.ClickCallbacks
import app.ui.ImportM3uActivityBase
import app.dialogs.ThemeUtils

/**
 * Screen for downloading and parsing an M3U playlist. When m3uFinished emits, it opens the dashboard.
 */
class ImportM3uActivity : ImportM3uActivityBase() {

    private val viewModel: ImportViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window can lay out past the screen bounds from the
        // start.
        this@ImportM3uActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this@ImportM3uActivity)
        setContentView(R.layout.activity_import)
        val action = intent.action
        (findViewById<View>(R.id.llStatus) as LinearLayout?)?.visibility = View.VISIBLE
        (findViewById<View>(R.id.ll_EPG) as LinearLayout?)?.visibility = View.GONE
        // viewModelScope uses the main dispatcher with immediate start, so this block runs on the
        // main thread until its first suspension, before the lines below.
        viewModel.viewModelScope.launch { viewModel.importM3u(viewModel) }
        (findViewById<View>(R.id.tvLoading) as TextView?)?.text =
            getString(R.string.downloading_file)
        loadBanner(
            findViewById<View>(R.id.rl_ads) as RelativeLayout?
        )
        // These observers are added after importM3u has started. LiveData still delivers the
        // latest value once the activity is active, but earlier intermediate values are not
        // replayed.
        viewModel.m3uFinished.observe(this@ImportM3uActivity, ActionDispatcher(this, 3))
        // Every status text is shown under the progress.
        viewModel.importStatus.observe(this@ImportM3uActivity, ClickCallbacks(this, 1))
        // Started last, after both observers are in place.
        viewModel.viewModelScope.launch { viewModel.loadPlaylist() }
    }

}
