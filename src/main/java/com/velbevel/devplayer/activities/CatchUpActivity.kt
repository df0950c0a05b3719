/*
 * Shows one channel's catch-up programme listing and plays a chosen past programme. onCreate reads
 * the "stream_id" extra, leaves the screen if it is missing, shows a progress bar and requests the
 * listing through StreamApi.getSimpleData, using the server and credentials stored in PrefsHolder;
 * the response goes to ApiCallback. The category picker offers categoryNames, and showCategory
 * filters epgListings into a new EpgListingAdapter, whose item taps build a catch-up URL and start
 * the player set in AppPreferences. Nothing in this class fills categoryNames or epgListings, so
 * they must hold data before the picker or showCategory is used.
 */
package com.velbevel.devplayer.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.EpgListingAdapter
import app.dialogs.ApiCallback
import app.dialogs.AppUtils
import app.dialogs.Dialogs
import app.dialogs.StreamUrls
import app.dialogs.ThemeUtils
import app.network.RetrofitProvider
import app.network.StreamApi
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import app.ui.FullScreenActivity
import app.ui.ListLayoutUtil
import app.ui.LoadFailureHandler
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import com.velbevel.hydrapro.R
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton

class CatchUpActivity : FullScreenActivity() {

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * The current category, given to the picker dialog as the marked choice and replaced on every
     * showCategory call.
     */
    @JvmField var selectedCategory: String? = null
    var adapter: EpgListingAdapter? = null
    /**
     * Stays empty until onCreate reads the extra; it is used both for the listing request and for
     * each item's catch-up URL.
     */
    var streamId = ""

    @JvmField var categoryNames = ArrayList<String>()
    var epgListings = ArrayList<EpgListing>()
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the orientation handling on each rotation.
        AppUtils.applyOrientation(newConfig.orientation, this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_catch_up)
        findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        findViewById<ImageView>(R.id.ivSearch)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_sort)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.VISIBLE

        streamId = intent.extras?.getString("stream_id") ?: ""
        // With no stream id there is nothing to request, so the screen closes and the return skips
        // the request and the listeners.
        if (streamId.isEmpty()) {
            onBackPressedDispatcher.onBackPressed()
            return
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            ListLayoutUtil.applyLinearLayout(
                1, false,
                it
            )
        }
        // The progress bar stays visible until setContentVisible hides it.
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        getSingleEpgListing(streamId)

        //Category
        findViewById<LinearLayout>(R.id.ll_select_categories)?.setOnClickListener {
            Dialogs.showCatchupListingDialog(
                this@CatchUpActivity,
                categoryNames,
                selectedCategory
            ) { showCategory(it) }
        }
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun getSingleEpgListing(epgChannelId: String) {
        val url = PrefsHolder.preferences?.getString("url", "") ?: ""
        val failureHandler = LoadFailureHandler(this)
        // An exception while building the call shows the failure handler instead of crashing the
        // screen.
        try {
            val call =
                RetrofitProvider.instance.retrofit(url).create(StreamApi::class.java)
                    .getSimpleData(
                        PrefsHolder.preferences?.getString("username", "") ?: "",
                        PrefsHolder.preferences?.getString("password", "") ?: "",
                        "get_simple_data_table",
                        epgChannelId
                    )
            // If the call is null nothing is enqueued and the progress bar stays visible.
            call?.enqueue(ApiCallback(failureHandler, epgChannelId))
        } catch (e: Exception) {
            e.printStackTrace()
            failureHandler.showFailure()
        }
    }

    fun showCategory(categoryName: String) {
        setContentVisible(true)
        val items = ArrayList<EpgListing>()
        // This is the same list object as epgListings, not a copy.
        val allItems = epgListings
        selectedCategory = categoryName
        findViewById<TextView>(R.id.tv_cat_selection)?.text =
            StreamUrls.formatCategoryName(categoryName)
        // Keeps items whose start text begins with the category name; with category "X", a start
        // of "X 10:00" is kept and "Y 10:00" is dropped, and a null start is treated as empty
        // text.
        for (item in allItems) {
            val start = item.start ?: ""
            if (start.startsWith(categoryName)) {
                items.add(item)
            }
        }
        // With no matching item the adapter is not replaced, so the list keeps showing whatever it
        // held before, although the content was already made visible.
        if (items.isNotEmpty()) {
            adapter = EpgListingAdapter(this, streamId, items, object :
                EpgListingAdapter.EpgItemClickListener {
                override fun onEpgItemClick(model: EpgListing) {
                    val url = StreamUrls.catchUpUrl(model, streamId)
                    // An empty URL makes the tap do nothing.
                    if (url.isNotEmpty()) {
                        val context: Context = this@CatchUpActivity
                        val title = AppUtils.formatTitle(model.title ?: "")
                        // Open the stream in the player chosen in the settings
                        val playerName = AppPreferences.getPlayerAppName()
                        // The player name is compared as exact text; any value other than these
                        // two labels, including an unset one, goes to the external player branch.
                        if (playerName == "Default Player") {
                            PlayerSelectedSinglton.getInstance().setPlayerType("movie")
                            val intent = Intent(context, MyMoviePlayerActivity::class.java)
                            intent.putExtra("url", url)
                            intent.putExtra("title", title)
                            intent.putExtra("type", "timeshift")
                            intent.action = "timeshift"
                            context.startActivity(intent)
                        } else if (playerName == "Native Player") {
                            PlayerSelectedSinglton.getInstance().setPlayerType("movie")
                            val intent = Intent(context, StreamPlayerActivity::class.java)
                            intent.putExtra("url", url)
                            intent.putExtra("title", title)
                            intent.putExtra("type", "timeshift")
                            intent.action = "timeshift"
                            context.startActivity(intent)
                        } else {
                            // The external player gets the package and app name, but no title or
                            // timeshift type.
                            val intent = Intent(context, PlayExternalPlayerActivity::class.java)
                            intent.putExtra("package_name", AppPreferences.getPlayerPackageName())
                            intent.putExtra("app_name", AppPreferences.getPlayerAppName())
                            intent.putExtra("url", url)
                            context.startActivity(intent)
                        }
                    }
                }
            })
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        }
    }

    fun setContentVisible(visible: Boolean) {
        // The progress bar is hidden in both cases, so this also ends the loading state.
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
        if (visible) {
            findViewById<View>(R.id.noDataFound)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.noDataFound)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Ads are loaded again on every resume, not only on first start.
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads))
    }
}
