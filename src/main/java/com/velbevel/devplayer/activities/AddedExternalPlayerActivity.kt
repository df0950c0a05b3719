/*
 * Lists the external players held in externalPlayerDataBase. onCreate sets up the static UI and
 * listeners, and onResume reloads the list each time, so players added in
 * ShowExternalPlayerListActivity appear on return. An empty list shows the ll_add_player prompt
 * instead of the RecyclerView.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ExternalPlayerAdapter
import app.data.ExternalPlayerDatabase
import app.dialogs.ThemeUtils
import app.ui.ActionClickListener
import app.ui.ActivityClickListener
import app.ui.ClickHandler
import app.ui.ClickHandler2
import app.ui.DependencyInjectedActivity
import app.ui.ListLayoutUtil
import app.ui.click.ViewUtils
import com.velbevel.hydrapro.R

class AddedExternalPlayerActivity :
    DependencyInjectedActivity() {

    /**
     * This must be assigned before the first onResume; otherwise loadExternalPlayers throws
     * UninitializedPropertyAccessException.
     */
    lateinit var externalPlayerDataBase: ExternalPlayerDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_select_external_player)

        // ll_add_player starts hidden and is shown only once loadExternalPlayers finds no players.
        findViewById<LinearLayout?>(R.id.ll_add)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.ll_add_player)?.visibility = View.GONE

        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(
            ActionClickListener(this, 1)
        )
        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.external_player)

        findViewById<LinearLayout?>(R.id.ll_add)?.setOnClickListener(
            ClickHandler(this, 2)
        )
        findViewById<LinearLayout?>(R.id.ll_add_player)?.setOnClickListener(
            ClickHandler2(this, 1)
        )
        findViewById<ImageView?>(R.id.iv_add)?.setOnClickListener(
            ActivityClickListener(this, 2)
        )

        findViewById<RecyclerView?>(R.id.recyclerView)?.let {
            ListLayoutUtil.applyLinearLayout(
                1,
                false,
                it
            )
        }
    }

    /** ll_add_player's name for [openExternalPlayerList] (ClickHandler2 1). */
    fun onAddPlayerClick() = openExternalPlayerList()

    fun openExternalPlayerList() {
        val intent = Intent(this, ShowExternalPlayerListActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // The list is loaded before the ad layouts are hidden.
        loadExternalPlayers()
        hideLayouts(
            findViewById<RelativeLayout?>(R.id.rl_ads),
            findViewById<RelativeLayout?>(R.id.rl_ads2)
        )
    }

    /**
     * The progress bar is hidden in both cases, and the same flag is passed to ViewUtils.setGone
     * for the prompt and to ViewUtils.setVisible for the list, so both are toggled from one
     * boolean.
     */
    fun setListVisible(isListDataFound: Boolean) {
        findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_add_player)?.let {
            ViewUtils.setGone(
                it,
                isListDataFound
            )
        }
        findViewById<RecyclerView?>(R.id.recyclerView)?.let {
            ViewUtils.setVisible(
                it,
                isListDataFound
            )
        }
    }

    fun loadExternalPlayers() {
        val playerList = externalPlayerDataBase.externalPlayers
        if (playerList.isNotEmpty()) {
            setListVisible(isListDataFound = true)
            // A new adapter is built on every resume, with this activity passed both as context
            // and as the third argument.
            findViewById<RecyclerView?>(R.id.recyclerView)?.setAdapter(
                ExternalPlayerAdapter(
                    this@AddedExternalPlayerActivity,
                    playerList,
                    this@AddedExternalPlayerActivity
                )
            )
        } else {
            setListVisible(isListDataFound = false)
        }
    }
}
