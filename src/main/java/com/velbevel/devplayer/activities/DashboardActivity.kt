/*
 * DashboardActivity is the main dashboard screen. A bottom or side menu switches between six
 * sections, tracked as a shared integer in AppConstants.currentSection: 0 home, 1 movie, 2 series,
 * 3 live, 4 more, 5 playlist. Each show...Section method follows the same order: it stores the
 * section code, calls updateHeader so the toolbar reads that code, recolours the menu with
 * setMenuSelection, and then swaps a fragment into R.id.container. The lifecycle callbacks pair up
 * Cast session listeners (onStart/onResume against onPause/onStop) and VPN binding (onResume
 * against onPause/onStop). They also restore the focused menu entry for TV layouts.
 */
package com.velbevel.devplayer.activities

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.mediarouter.app.MediaRouteButton
import app.category.CategoryFragment
import app.category.HomeFragment
import app.category.ProfileFragment
import app.category.StreamCategoryFragment
import app.category.StreamFragment
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.Dialogs
import app.dialogs.StreamUrls
import app.dialogs.ThemeUtils
import app.ui.CallbackDispatcher
import app.ui.CallbackDispatcher2
import app.ui.DashboardRefreshCallback
import app.ui.DashboardSearchListener
import app.ui.Hilt_DashboardActivity
import app.ui.VpnIconUpdater
import app.ui.click.ErrorLogger
import app.ui.click.ViewClickUtils
import app.ui.click.ViewUtils
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.hydrapro.R
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import de.blinkt.openvpn.core.VpnStatus
import app.prefs.AppPreferences
import app.data.RecentWatchDataBase
import app.prefs.PrefsHolder
import crash.CrashReporter
import vpn.VpnConnector
import vpn.VpnToggleListener

class DashboardActivity : Hilt_DashboardActivity(),
    View.OnClickListener,
    VpnToggleListener {

    /**
     * lateinit, so it must be assigned before showLiveSection runs its auto-play branch. Otherwise
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var recentWatchDataBase: RecentWatchDataBase

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed. The Activity Result API requires registration before the activity reaches
     * STARTED.
     */
    var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackDispatcher2(this, 1)
    )

    /**
     * Milliseconds for one direction of the menu icon pulse. With repeatCount 1 and REVERSE, a
     * full grow-and-shrink takes 600 ms.
     */
    val animationDuration = 300
    var castContext: CastContext? = null
    var castSession: CastSession? = null
    /**
     * Added to the Cast SessionManager in onStart and onResume, and removed in onPause and onStop.
     * It keeps castSession in step with the current session.
     */
    val sessionListener: SessionManagerListener<CastSession> = CastSessionListener()
    @JvmField var mediaRouteButton: MediaRouteButton? = null
    /**
     * Kept so that onDestroy can remove the same cast-state listener that onCreate added.
     */
    private var castStateListener: CallbackDispatcher? = null

    /**
     * The last content fragment shown by any section method. showHomeSection also publishes its
     * fragment through HomeFragment.instance.
     */
    var currentFragment: Fragment? = null

    /**
     * Created in onCreate with this activity as its stateListener, so connection changes reach
     * onVpnToggled.
     */
    var vpnManager: VpnConnector? = null

    /**
     * replace() drops whatever fragment occupied R.id.container, so only one section fragment
     * lives there at a time.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    /**
     * Live and playlist are mutually exclusive menu entries. With hideLiveTv true, live is hidden
     * and playlist is shown; with it false, the reverse. Called from onResume, so a changed
     * preference takes effect on return.
     */
    fun updateLiveTvVisibility() {
        val hide = AppPreferences.prefs?.getBoolean("hideLiveTv", false) ?: false
        if (hide) {
            // The user may be on the live section (3) when this runs. Falling back to home
            // keeps the shown section matched to a visible menu entry.
            if (AppConstants.currentSection == 3) {
                showHomeSection()
            }
            findViewById<LinearLayout?>(R.id.ll_live)?.let { view ->
            ViewUtils.hide(view)
            }
            findViewById<LinearLayout?>(R.id.ll_playlist)?.let { view ->
            ViewUtils.show(view)
            }
        } else {
            // With live shown, the playlist entry is hidden. A user still on section 5 is
            // therefore moved to home, just as the other branch does for section 3.
            if (AppConstants.currentSection == 5) {
                showHomeSection()
            }
            findViewById<LinearLayout?>(R.id.ll_live)?.let { view ->
            ViewUtils.show(view)
            }
            findViewById<LinearLayout?>(R.id.ll_playlist)?.let { view ->
            ViewUtils.hide(view)
            }
        }
    }

    /**
     * Section 5 has no case here and falls to home. Callers that restore a saved section
     * (onCreate, onBackPressed) never reopen the playlist directly.
     */
    fun selectCurrentSection() {
        when (AppConstants.currentSection) {
            1 -> showMovieSection()
            2 -> showSeriesSection()
            3 -> showLiveSection()
            4 -> showMoreSection()
            else -> showHomeSection()
        }
    }

    /**
     * Hides the sort, search and inner app bar views before updateHeader runs for section 0.
     * updateHeader then sets the search/sort group to GONE and the bars to VISIBLE with a
     * transparent background.
     */
    fun showHomeSection() {
        findViewById<ImageView?>(R.id.iv_sort)?.let { view ->
        ViewUtils.hide(view)
        }
        findViewById<ImageView?>(R.id.iv_search)?.let { view ->
        ViewUtils.hide(view)
        }
        findViewById<View?>(R.id.includeAppBar)?.let { view ->
        ViewUtils.hide(view)
        }

        AppConstants.currentSection = 0
        updateHeader()
        setMenuSelection(this, isHome = true)

        findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
        // A new HomeFragment is created on each call and stored in the static
        // HomeFragment.instance, so other code can reach the live home fragment.
        val f = HomeFragment()
        HomeFragment.instance = f
        currentFragment = f
        showFragment(f)

        // Pulse: the icon scales to 1.2 over 300 ms, then reverses to 1.0 over another 300 ms
        // because repeatCount is 1 with REVERSE mode.
        findViewById<ImageView?>(R.id.iv_home)?.let { icon ->
            ObjectAnimator.ofPropertyValuesHolder(
                icon,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            ).apply {
                cancel()
                duration = animationDuration.toLong()
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }
    }

    /**
     * There are two behaviours. With auto_play_live_channel true (the default), the method goes
     * straight to a player and does not change currentSection, the menu or the shown fragment.
     * With it false, it opens section 3 like the other sections.
     */
    fun showLiveSection() {
        val ifcheckAutoPlay = AppPreferences.prefs?.getBoolean("auto_play_live_channel", true) ?: true
        if (ifcheckAutoPlay) {
            // Resume the most recently watched live channel of the current user
            val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
            val database = recentWatchDataBase.writableDatabase
            // Stores the opened database on the helper, because the query below reads it back
            // through recentWatchDataBase.database.
            recentWatchDataBase.database = database
            // Bound parameters are userId and "live". Ordering by id descending with LIMIT 1
            // yields at most one row: the newest live entry for this user.
            val sql = "SELECT * FROM table_recent_watches" + " WHERE userid=?" + " AND stream_type=?" + " ORDER BY id DESC LIMIT 1"
            var cursor: Cursor? = null
            var resultData: StreamDataModel? = null

            try {
                cursor = recentWatchDataBase.database?.rawQuery(sql, arrayOf(userId, "live"))
                if (cursor != null && cursor.moveToFirst()) {
                    // The loop keeps the last row read; with LIMIT 1 that is the single newest
                    // row.
                    do {
                        val data = recentWatchDataBase.getStreamFromCursor(cursor)
                        resultData = data
                    } while (cursor.moveToNext())
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                ErrorLogger.logError(recentWatchDataBase, exception.cause.toString())
                CrashReporter.report(exception)
            } finally {
                cursor?.close()
            }
            if (resultData != null) {
                // A saved channel is handed to StreamUrls.playStream with its own category id and
                // type "live".
                StreamUrls.playStream(
                    this,
                    resultData,
                    resultData.categoryId,
                    "live"
                )
            } else {
                // With no history, a bare model is built: type "live" and category "-1". It
                // carries no stream of its own.
                val streamDataModel = StreamDataModel().apply {
                    streamType = "live"
                    categoryId = "-1"
                }
                try {
                    // live_player_name selects the player. "Default Player" opens
                    // IJKLivePlayerActivity; any other value, including the "Native Player"
                    // default, takes the else branch.
                    if ((AppPreferences.prefs?.getString("live_player_name", "Native Player")
                            ?: "Native Player") == "Default Player"
                    ) {
                        val intent = Intent(
                            this,
                            IJKLivePlayerActivity::class.java
                        ).apply {
                            putExtra(
                                "type",
                                "live"
                            )
                            putExtra(
                                "category_id",
                                streamDataModel.categoryId
                            )
                            putExtra(
                                "model",
                                streamDataModel
                            )
                        }
                        // Start the player only if the package name ends with the stored end part
                        if ("com.velbevel.hydrapro".endsWith(
                                PrefsHolder.prefs?.getString(
                                    "endPart",
                                    "hydrapro")
                                    ?: "hydrapro")) startActivity(intent)
                    } else {
                        // Records "live" as the selected player type on the shared
                        // PlayerSelectedSinglton before the player starts.
                        PlayerSelectedSinglton.getInstance()
                            .setPlayerType(streamDataModel.streamType)
                        // streamType was set to "live" above, so this condition is false here and
                        // StreamLivePlayerActivity is always chosen. StreamPlayerActivity is only
                        // for types other than live and radio.
                        val intent = if ((streamDataModel.streamType != "live")
                            && (streamDataModel.streamType != "radio")
                        ) {
                            Intent(
                                this,
                                StreamPlayerActivity::class.java
                            )
                        } else {
                            Intent(
                                this,
                                StreamLivePlayerActivity::class.java
                            )
                        }.apply {
                            putExtra(
                                "type",
                                "live"
                            )
                            putExtra(
                                "category_id",
                                streamDataModel.categoryId
                            )
                            putExtra(
                                "model",
                                streamDataModel
                            )
                        }
                        if ("com.velbevel.hydrapro".endsWith(
                                PrefsHolder.prefs?.getString(
                                    "endPart",
                                    "hydrapro")
                                    ?: "hydrapro")) startActivity(intent)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        } else {
            AppConstants.currentSection = 3
            updateHeader()
            setMenuSelection(this, isLive = true)
            // liveDashboardView picks the fragment layout in loadContentFragment; 1 (the default)
            // gives CategoryFragment.
            val viewType =
                AppPreferences.prefs?.getInt("liveDashboardView", 1) ?: 1
            loadContentFragment("live", viewType)
        }
    }

    /**
     * The more section shows ProfileFragment directly. No view-type preference applies, and
     * updateHeader hides both bars for section 4.
     */
    fun showMoreSection() {
        AppConstants.currentSection = 4
        updateHeader()
        setMenuSelection(this, isMore = true)
        val f = ProfileFragment()
        currentFragment = f
        showFragment(f)
        findViewById<ImageView?>(R.id.iv_more)?.let { icon ->
            ObjectAnimator.ofPropertyValuesHolder(
                icon,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            ).apply {
                cancel()
                duration = animationDuration.toLong()
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }
    }

    fun showMovieSection() {
        AppConstants.currentSection = 1
        updateHeader()
        setMenuSelection(this, isMovie = true)
        // movieDashboardContentView follows the same mapping as loadContentFragment: 2
        // StreamFragment, 3 StreamCategoryFragment, anything else CategoryFragment.
        val viewType =
            AppPreferences.prefs?.getInt("movieDashboardContentView", 1) ?: 1
        loadContentFragment("movie", viewType)
        findViewById<ImageView?>(R.id.iv_movie)?.let { icon ->
            ObjectAnimator.ofPropertyValuesHolder(
                icon,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            ).apply {
                cancel()
                duration = animationDuration.toLong()
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }
    }

    fun showSeriesSection() {
        AppConstants.currentSection = 2
        updateHeader()
        setMenuSelection(this, isSeries = true)
        val viewType =
            AppPreferences.prefs?.getInt("seriesDashboardContentView", 1)
                ?: 1
        loadContentFragment("series", viewType)
        findViewById<ImageView?>(R.id.iv_series)?.let { icon ->
            ObjectAnimator.ofPropertyValuesHolder(
                icon,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            ).apply {
                cancel()
                duration = animationDuration.toLong()
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }
    }

    /**
     * dashboardView 2 means the section shows StreamFragment, which has no dashboard toolbar, so
     * both bars are hidden whatever rootVisibility says. Otherwise both bars take rootVisibility.
     */
    fun updateToolbar(
        title: String,
        searchSortGroupVisibility: Int,
        rootVisibility: Int,
        backgroundColor: Int?,
        dashboardView: Int
    ) {
        findViewById<TextView>(R.id.tv_title)?.text = title
        findViewById<Group>(R.id.searchSortGroup)?.visibility = searchSortGroupVisibility
        // A null colour leaves the current app bar background unchanged; section 4 passes null.
        backgroundColor?.let { findViewById<ConstraintLayout>(R.id.appbarMain)?.setBackgroundColor(it) }
        if (dashboardView == 2) {
            findViewById<ConstraintLayout?>(R.id.appbarMain)?.let { view ->
            ViewUtils.hide(view)
            }
            findViewById<View?>(R.id.includeAppBar)?.let { view ->
            ViewUtils.hide(view)
            }
        } else {
            findViewById<View?>(R.id.includeAppBar)?.visibility = rootVisibility
            findViewById<ConstraintLayout?>(R.id.appbarMain)?.visibility = rootVisibility
        }
    }

    /**
     * Maps the view-type preference to a fragment. Example: type "series" with viewType 3 gives a
     * StreamCategoryFragment whose arguments hold type "series". Values other than 2 and 3 give a
     * CategoryFragment.
     */
    fun loadContentFragment(
        type: String,
        viewType: Int
    ) {
        val fragment = when (viewType) {
            2 -> {
                StreamFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("action_search", false)
                        putBoolean("is_from_activity", false)
                        putString("type", type)
                        putParcelable("model", null)
                    }
                }
            }
            3 -> {
                StreamCategoryFragment().apply {
                    // An empty type leaves the bundle without a "type" key rather than storing an
                    // empty string.
                    arguments = Bundle().apply { if (type.isNotEmpty()) putString("type", type) }
                }
            }
            else -> {
                CategoryFragment().apply {
                    arguments = Bundle().apply { putString("type", type) }
                }
            }
        }
        currentFragment = fragment
        // fragment is always one of the three listed classes, so one branch always matches and the
        // fragment is shown.
        when (currentFragment) {
            is CategoryFragment -> showFragment(fragment)
            is StreamFragment -> showFragment(fragment)
            is StreamCategoryFragment -> showFragment(fragment)
        }
    }

    /**
     * The MENU key is intercepted before normal dispatch. Focus is moved to the home entry, and
     * the event goes straight to onKeyDown or onKeyUp by action, bypassing super.dispatchKeyEvent.
     */
    override fun dispatchKeyEvent(
        event: KeyEvent
    ): Boolean {
        val keyCode = event.keyCode
        val isDown = (event.action == KeyEvent.ACTION_DOWN)
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()

            return if (isDown) onKeyDown(keyCode, event) else onKeyUp(keyCode, event)
        }
        return super.dispatchKeyEvent(event)
    }

    /** The home scroll observer's name for [updateHeader]: the section's own bar again. */
    fun resetAppBar() = updateHeader()

    /**
     * Refreshes the clock and date texts on every call, then sets the toolbar from currentSection.
     * Example: section 2 with seriesDashboardContentView 2 sets the title to the series string,
     * then hides both bars because the view type is 2.
     */
    fun updateHeader() {
        findViewById<TextView?>(R.id.tv_time)?.text = StreamUrls.getCurrentTime()
        findViewById<TextView?>(R.id.tv_date)?.text = StreamUrls.getCurrentDate()
        when (AppConstants.currentSection) {
            1 ->
                updateToolbar(
                    getString(R.string.movies),
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getAppBarColor(this),
                    AppPreferences.prefs?.getInt("movieDashboardContentView", 1)
                        ?: 1
                )
            2 ->
                updateToolbar(
                    getString(R.string.series),
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getAppBarColor(this),
                    AppPreferences.prefs?.getInt("seriesDashboardContentView", 1)
                        ?: 1
                )
            3 ->
                updateToolbar(
                    getString(R.string.live),
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getAppBarColor(this),
                    AppPreferences.prefs?.getInt("liveDashboardView", 1)
                        ?: 1
                )
            // The more section shows no title, no search or sort, and no bars.
            4 -> updateToolbar("", View.GONE, View.GONE, null, 0)
            5 ->
                updateToolbar(
                    getString(R.string.playlist),
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getAppBarColor(this),
                    0
                )
            else ->
                updateToolbar(
                    if (AppUtils.isTvDevice(this)
                        || AppUtils.useTvLayout(this)
                    ) "" else getString(R.string.home),
                    View.GONE,
                    View.VISIBLE,
                    ContextCompat.getColor(this, R.color.transparent),
                    0
                )
        }
    }

    /**
     * Back works in three steps. An open drawer is closed and focus goes to home. Otherwise any
     * non-home section returns to home. Only at home does back ask to exit.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout?>(R.id.drawer)
        if ((drawerLayout != null)
            && (drawerLayout.isDrawerOpen(GravityCompat.START))
        ) {
            findViewById<DrawerLayout?>(R.id.drawer)?.closeDrawer(GravityCompat.START)
            findViewById<DrawerLayout?>(R.id.drawer)?.clearFocus()
            findViewById<LinearLayout?>(R.id.ll_home)?.isFocusable = true
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
        } else {
            if (AppConstants.currentSection != 0) {
                // currentSection is set to 0 first so that selectCurrentSection takes its home
                // branch.
                AppConstants.currentSection = 0
                selectCurrentSection()
            } else {
                Dialogs.showExitDialog(this)
            }
        }
    }

    override fun onClick(
        view: View?
    ) {
        // view is nullable; a null view gives a null id and matches no branch.
        when (view?.id) {
            R.id.iv_menu -> {
                findViewById<DrawerLayout>(R.id.drawer)?.openDrawer(GravityCompat.START)
                findViewById<DrawerLayout>(R.id.drawer)?.isFocusable = true
                findViewById<DrawerLayout>(R.id.drawer)?.requestFocus()
                findViewById<DrawerLayout>(R.id.drawer)?.requestFocusFromTouch()
            }

            R.id.iv_sort -> {
                // Sort is ignored on home. The else branch maps section 4 to "movie_category".
                // DashboardRefreshCallback is handed to the sort dialog along with the category
                // type.
                if (AppConstants.currentSection != 0) {
                    val categoryType = when (AppConstants.currentSection) {
                        1 -> "movie_category"
                        2 -> "series_category"
                        3 -> "live_category"
                        5 -> "playlist_category"
                        else -> "movie_category"
                    }
                    Dialogs.showSortDialog(
                        this, categoryType, DashboardRefreshCallback(
                            this
                        )
                    )
                }
            }

            R.id.ivVpn -> {
                startActivity(Intent(this, VPNConnectActivity::class.java))
            }

            // Each menu entry only acts when its section is not already current. This avoids
            // rebuilding the fragment and replaying the icon pulse.
            R.id.ll_home -> {
                if (AppConstants.currentSection != 0) showHomeSection()
            }

            R.id.ll_movie -> {
                if (AppConstants.currentSection != 1) showMovieSection()
            }

            R.id.ll_series -> {
                if (AppConstants.currentSection != 2) showSeriesSection()
            }

            R.id.ll_live -> {
                if (AppConstants.currentSection != 3) showLiveSection()
            }

            R.id.ll_more -> {
                if (AppConstants.currentSection != 4) showMoreSection()
            }

            // The playlist section has no show...Section method; its steps are inline here. It
            // always uses CategoryFragment with type "playlist", whatever the view-type
            // preferences say.
            R.id.ll_playlist -> {
                if (AppConstants.currentSection != 5) {
                    AppConstants.currentSection = 5
                    updateHeader()
                    setMenuSelection(this, isPlaylist = true)
                    val f = CategoryFragment().apply {
                        arguments = Bundle().apply { putString("type", "playlist") }
                    }
                    currentFragment = f
                    showFragment(f)

                    findViewById<ImageView?>(R.id.iv_playlist)?.let { icon ->
                        ObjectAnimator.ofPropertyValuesHolder(
                            icon,
                            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.2f)
                        ).apply {
                            cancel()
                            duration = animationDuration.toLong()
                            repeatCount = 1
                            repeatMode = ValueAnimator.REVERSE
                            start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Whenever this callback is delivered, the dashboard is relaunched as a fresh activity and
     * this one finishes. The layout is rebuilt from scratch rather than adjusted in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The theme is applied before setContentView so the inflated views pick it up.
        ThemeUtils.applyTheme(this)
        prepareActivity()
        setContentView(R.layout.content_new_dashboard)
        // Missing username, password or url sends the user to login. Setup continues afterwards in
        // this method, because there is no return.
        if ((PrefsHolder.prefs?.getString("username", "") ?: "").isEmpty()
            || (PrefsHolder.prefs?.getString("password", "") ?: "").isEmpty()
            || (PrefsHolder.prefs?.getString("url", "") ?: "").isEmpty()
        ) {
            AppUtils.redirectToLogin(this)
        }
        findViewById<ImageView?>(R.id.iv_cast)?.let { view ->
            ViewUtils.hide(view)
        }
        // Cast is set up only on non-TV devices. Any exception, such as Cast being unavailable, is
        // logged and leaves castContext or the listener unset. The rest of onCreate still runs.
        if (!AppUtils.isTvDevice(this)) {
            try {
                castContext = CastContext.getSharedInstance(this)
                mediaRouteButton = findViewById(R.id.media_route_button)
                mediaRouteButton?.let { btn ->
                    CastButtonFactory.setUpMediaRouteButton(
                        applicationContext,
                        btn
                    )
                }
                castContext = CastContext.getSharedInstance(this)
                val listener = CallbackDispatcher(this, 1)
                castStateListener = listener
                castContext?.addCastStateListener(listener)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("df", "" + e)
            }
        }
        findViewById<ImageView?>(R.id.iv_menu)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_movie)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_live)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.iv_sort)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_series)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_more)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_playlist)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivVpn)?.setOnClickListener(this)
        if ((PrefsHolder.prefs?.getString("username", "") ?: "").isEmpty()) {
            AppUtils.redirectToLogin(this)
        }
        // Search uses a debounced listener so that rapid repeated taps do not each open a search.
        findViewById<ImageView?>(R.id.iv_search)?.let { btn ->
            ViewClickUtils.setDebouncedClickListener(
                btn,
                onClick = DashboardSearchListener(
                    this
                ))

        }
        // Restores whichever section AppConstants.currentSection holds; a saved 5 opens home.
        selectCurrentSection()
        // On phones, ProfileFragment is also placed in the drawer, but only when the layout has
        // R.id.ll_drawer.
        if (!AppUtils.isTvDevice(this)) {
            val f = ProfileFragment()
            if (findViewById<LinearLayout?>(R.id.ll_drawer) != null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.ll_drawer, f)
                    .commit()
            }
        }
        vpnManager = VpnConnector(
            this,
            applicationContext,
            VPNConnectActivity.vpnModel
        ).apply {
            stateListener = this@DashboardActivity
        }
    }

    /**
     * Removes the cast-state listener added in onCreate and drops the reference before the
     * activity is destroyed.
     */
    override fun onDestroy() {
        castStateListener?.let { castContext?.removeCastStateListener(it) }
        castStateListener = null
        super.onDestroy()
    }

    /**
     * Completes the MENU handling from dispatchKeyEvent: focus goes to home and the event is
     * consumed. Other keys use default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // The language defaults to "ar". The locale is reapplied on pause only when the language
        // is not English; onResume reapplies it unconditionally.
        val lang = AppPreferences.prefs?.getString("language", "ar") ?: "ar"
        if (!lang.equals(
                "en", ignoreCase = true)
        ) ThemeUtils.applyLocale(this)
        try {
            castContext
                ?.sessionManager
                ?.removeSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("df", "" + e)
        }
        // Releases the VPN connector bound in onResume.
        vpnManager?.unbind()
    }

    override fun onRestart() {
        super.onRestart()
        // The flag is consumed once, so a later restart does not recreate again unless the flag is
        // set anew.
        if (AppConstants.shouldRecreate) {
            AppConstants.shouldRecreate = false
            recreate()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
        }
    }

    /**
     * The first try block covers the view and VPN work and the second covers Cast. A failure in
     * one does not skip the other.
     */
    override fun onResume() {
        super.onResume()
        try {
            // The VPN icon is hidden on each resume. onVpnToggled, through VpnIconUpdater, is the
            // only shown path that can change it afterwards.
            findViewById<ImageView>(R.id.ivVpn)?.let { view ->
            ViewUtils.hide(view)
            }
            updateLiveTvVisibility()
            ThemeUtils.applyLocale(this)

            if (AppUtils.isTvDevice(this) || AppUtils.useTvLayout(this)) {
                findViewById<ImageView>(R.id.iv_menu)?.let { view ->
            ViewUtils.hide(view)
            }
                // On TV layouts focus returns to the current section's menu entry. Section 5 has
                // no case and focuses home.
                when (AppConstants.currentSection) {
                    1 -> findViewById<LinearLayout?>(R.id.ll_movie)?.requestFocus()
                    2 -> findViewById<LinearLayout?>(R.id.ll_series)?.requestFocus()
                    3 -> findViewById<LinearLayout?>(R.id.ll_live)?.requestFocus()
                    4 -> findViewById<LinearLayout?>(R.id.ll_more)?.requestFocus()
                    else -> {
                        findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
                        findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
                    }
                }
            } else {
                findViewById<ImageView?>(R.id.iv_menu)?.let { view ->
            ViewUtils.show(view)
            }
            }
            vpnManager?.bind()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!AppUtils.isTvDevice(this)) {
                castContext
                    ?.sessionManager
                    ?.addSessionManagerListener(sessionListener, CastSession::class.java)
                // castSession is only filled when empty. The listener keeps it current from then
                // on.
                if (castSession == null) {
                    castSession = CastContext.getSharedInstance(this)
                        .sessionManager.currentCastSession
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The session listener is added before super.onStart. Failures, such as an unavailable Cast
     * context, are only logged.
     */
    override fun onStart() {
        try {
            CastContext.getSharedInstance(this)
                .sessionManager
                .addSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Exception) {
            Log.e("df", "" + e)
        }
        super.onStart()
    }

    override fun onStop() {
        try {
            CastContext.getSharedInstance(this)
                .sessionManager
                .removeSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Exception) {
            Log.e("df", "" + e)
        }
        // Detaches the connector from VpnStatus state and byte-count updates while the activity is
        // stopped.
        vpnManager?.let { mgr ->
            VpnStatus.removeStateListener(mgr)
            VpnStatus.removeByteCountListener(mgr)
        }
        super.onStop()
    }

    /**
     * Tracks the active Cast session in castSession and calls invalidateOptionsMenu so the options
     * menu is rebuilt. Start, resume and end are handled; the other callbacks do nothing.
     */
    inner class CastSessionListener : SessionManagerListener<CastSession> {
        override fun onSessionEnded(session: CastSession, error: Int) {
            // The reference is cleared only when the ended session is the one being tracked. An
            // unrelated session ending leaves a newer session in place.
            if (session === castSession) castSession = null
            invalidateOptionsMenu()
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            castSession = session
            invalidateOptionsMenu()
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            castSession = session
            invalidateOptionsMenu()
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
        }

        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionEnding(session: CastSession) {
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
        }
    }

    /**
     * The VPN connector may call this off the main thread. runOnUiThread makes sure VpnIconUpdater
     * touches views on the UI thread.
     */
    override fun onVpnToggled(connected: Boolean) {
        runOnUiThread(VpnIconUpdater(this, connected))
    }

    companion object {

        /**
         * All flags default to false. Each of the six menu entries gets its selected icon and
         * accent colour when its flag is true; otherwise it gets the unselected icon and Grey_400.
         * Calling with no flag set greys every entry.
         */
        @JvmStatic
        fun setMenuSelection(
            activity: DashboardActivity,
            isHome: Boolean = false,
            isMovie: Boolean = false,
            isSeries: Boolean = false,
            isLive: Boolean = false,
            isMore: Boolean = false,
            isPlaylist: Boolean = false
        ) {
            val accent = ContextCompat.getColor(activity, R.color.colorAccent)
            val grey   = ContextCompat.getColor(activity, R.color.Grey_400)

            activity.findViewById<ImageView>(R.id.iv_home)?.setImageResource(
                if (isHome) R.drawable.ic_home_selected else R.drawable.ic_home_unselected
            )
            activity.findViewById<TextView>(R.id.tv_home)?.setTextColor(
                if (isHome) accent else grey
            )

            activity.findViewById<ImageView>(R.id.iv_movie)?.setImageResource(
                if (isMovie) R.drawable.ic_movies_selected else R.drawable.ic_movies_unselected
            )
            activity.findViewById<TextView>(R.id.tv_movie)?.setTextColor(
                if (isMovie) accent else grey
            )

            activity.findViewById<ImageView>(R.id.iv_series)?.setImageResource(
                if (isSeries) R.drawable.ic_series_selected else R.drawable.ic_series_unselected
            )
            activity.findViewById<TextView>(R.id.tv_series)?.setTextColor(
                if (isSeries) accent else grey
            )

            activity.findViewById<TextView>(R.id.tvLive)?.setTextColor(
                if (isLive) accent else grey
            )
            activity.findViewById<ImageView>(R.id.iv_live)?.setImageResource(
                if (isLive) R.drawable.ic_live_selected else R.drawable.ic_live_unselected
            )

            activity.findViewById<TextView>(R.id.tv_more)?.setTextColor(
                if (isMore) accent else grey
            )
            // The more entry uses the ic_menu / ic_menu_unselected drawable pair for its selected
            // and unselected states.
            activity.findViewById<ImageView>(R.id.iv_more)?.setImageResource(
                if (isMore) R.drawable.ic_menu else R.drawable.ic_menu_unselected
            )

            activity.findViewById<TextView>(R.id.tv_playlist)?.setTextColor(
                if (!isPlaylist) grey else accent
            )
            activity.findViewById<ImageView>(R.id.iv_playlist)?.setImageResource(
                if (isPlaylist) R.drawable.ic_playlist_selected else R.drawable.ic_playlist_unselected
            )
        }
    }
}
