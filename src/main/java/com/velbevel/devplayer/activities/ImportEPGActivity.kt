/*
 * Shows the TV guide download on the shared import layout. It narrows the status area to a single
 * EPG row, starts the guide import on the view model, and then waits for either of two LiveData
 * signals.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.launch
import app.ui.CallbackDispatcher
import app.ui.ImportEpgBaseActivity
import app.dialogs.ThemeUtils

/**
 * Screen for downloading the TV guide. On success it opens the dashboard; on failure it backs out.
 */
class ImportEPGActivity : ImportEpgBaseActivity() {


    private val viewModel: ImportViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        /* set requestWindowFeature */
        this@ImportEPGActivity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The no-title feature requested just above must be in place before setContentView,
        // because Android throws once content has been added.
        super.onCreate(savedInstanceState)

        ThemeUtils.applyTheme(this@ImportEPGActivity)
        setContentView(R.layout.activity_import)
        (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text =
            this@ImportEPGActivity.resources.getString(R.string.downloading_tv_guide)
        (findViewById<View>(R.id.rl_ads) as RelativeLayout?)?.visibility = View.GONE
        (findViewById<View>(R.id.tvEPGStatus) as TextView?)?.text =
            getString(R.string.updating)
        // This headline replaces the downloading_tv_guide text set just above, so the screen ends
        // up showing the update line for the guide.
        var text =
            getString(R.string.now_update) + " "+getString(R.string.epg)+". " + "\n" + getString(
                R.string.please_wait
            )
        (findViewById<View>(R.id.tvImportingStreams) as TextView?)?.text = text
        viewModel.epgFinished.observe(this@ImportEPGActivity, CallbackDispatcher(this, 2))
        // Any emission on epgFailed backs out of the screen, whatever its value.
        viewModel.epgFailed.observe(this@ImportEPGActivity, Observer { onBackPressed() })

        (findViewById<View>(R.id.ll_status_bar) as LinearLayout?)?.visibility = View.GONE
        (findViewById<View>(R.id.ll_EPG) as LinearLayout?)?.visibility = View.VISIBLE
        // Launched in viewModelScope, so the import is cancelled only when the view model is
        // cleared, not when this activity is recreated.
        viewModel.viewModelScope.launch { viewModel.importEpg(viewModel) }
    }

}
