/*
 * Drives the app's browsing, favourites, recents, playlists and parental-control screens end to
 * end under Robolectric, against a provider server that each test starts from a stub catalogue
 * file. Every test first calls session(), which stores demo credentials pointing at that server
 * and runs the import until the catalogue is in the local databases. The test then builds
 * activities, taps views, and follows the intents they start by building the next activity from
 * them. Small helpers find fragment content, rows by their text, popup menu items and database
 * handles. Asynchronous loading is awaited with waitFor, and the main looper is idled by hand.
 */
package app.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.MenuItem
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ui.PlayerView
import app.category.ProfileFragment
import app.adapters.CategoryAdapter2
import app.adapters.ChannelListAdapter
import app.adapters.StreamAdapter
import com.velbevel.devplayer.activities.ClearActivity
import app.data.ParentalControlDataBase
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.models.CategoryModel
import app.data.RecentWatchDataBase
import app.data.StreamDataBase
import app.cache.CacheHolder
import app.cache.LiveCacheHolder
import app.cache.MovieCacheHolder
import app.category.ParentalCategoryFragment
import app.dialogs.AppConstants
import app.dialogs.StreamUrls
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.models.StreamDataModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.hydrapro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import provider.ProviderServer
import java.nio.file.Path
import java.time.Duration
import java.util.Locale

/** Jobs 16-26 (browsing), 38-40 (favourites, recents, clearing) and 41-43 (parental control). */
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {

    /**
     * JUnit makes a new instance for every test, so each test starts its own server here, and
     * stop() closes it afterwards. Started with 0 as its second argument, the server's port is
     * only known through server.port(), so every URL and expected stream address is built from
     * that call.
     */
    private val server: ProviderServer = ProviderServer.start(Path.of("stubs/provider/catalogue.txt"), 0)

    @After
    fun stop() = server.stop()

    /** A signed-in demo account whose catalogue ImportActivity's view model has loaded, step after step. */
    private fun session() {
        // Static holders and flags outlive a single test in the same process, so they are reset
        // before the import. Otherwise a section index, a cached category list or an unlocked
        // parental state left by an earlier test would change what the dashboard shows.
        AppConstants.currentSection = 0
        MovieCacheHolder.clear(); LiveCacheHolder.clear(); CacheHolder.clear()
        ParentalCategoryFragment.parentalUnlocked = false
        // The credentials and the server URL go into preferences before ImportActivity is built,
        // since the import reads them to reach the catalogue. The !! assumes the app has already
        // created the editor.
        PrefsHolder.editor!!.putString("username", "demo").putString("password", "demo123")
            .putString("url", "http://localhost:" + server.port()).putString("name", "demo").apply()
        // Marks the user as logged in, which the dashboard and detail screens rely on.
        AppPreferences.editor!!.putString("userId", "1").putBoolean("userLogin", true).apply()
        // The import is started by hand from the movie-categories step, with requestCount set to 1
        // first, and the test then waits until the view model reports importFinished as true.
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get().getViewModel()
        import.requestCount = 1
        import.loadCategories(import.movieCategoriesStep)
        waitFor { import.importFinished.value == true }
        // nextStartedActivity removes one intent from Robolectric's queue each time it is read.
        // Draining it here discards whatever the import screen launched, so a test's later reads
        // see only the activities that its own taps started.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    /**
     * Delegates to the package-level waitFor with 10 as its first argument. A false result fails
     * the test with the message "timed out" instead of letting a later assertion fail for an
     * unclear reason.
     */
    private fun waitFor(done: () -> Boolean) {
        assertTrue("timed out", app.jobs.waitFor(10, done))
    }

    /**
     * Counts a list's adapter items rather than its laid-out children, and gives 0 while no
     * adapter is set. A null or non-RecyclerView view makes the cast throw.
     */
    private fun items(view: View?) = (view as RecyclerView).adapter?.itemCount ?: 0

    @Test
    fun homeShowsTheNewestMovies() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val pager = dashboard.findViewById<ViewPager>(R.id.viewPager)
        // The pager gets its adapter only once the dashboard's data has loaded, so the shelf
        // counts are read after that.
        waitFor { pager.adapter != null }
        // The stub catalogue should give five recent movies, two recent series and seven pager
        // pages on the home section.
        assertEquals(5, items(dashboard.findViewById(R.id.recyclerViewRecentMovie)))
        assertEquals(2, items(dashboard.findViewById(R.id.recyclerViewRecentSeries)))
        assertEquals(7, pager.adapter!!.count)
    }

    @Test
    fun moviesByCategory() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Tapping the movie tab swaps the fragment in R.id.container. Idling the main looper
        // commits that transaction before content() looks the fragment up.
        dashboard.findViewById<View>(R.id.ll_movie).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        // The category list includes a special "Favorites" entry as well as the catalogue's
        // categories. containsAll ignores order and any further entries, and the names are printed
        // if the check fails.
        val names = (list.adapter as CategoryAdapter2).categories!!.map { it.categoryName }
        assertTrue(names.toString(), names.containsAll(listOf("Favorites", "Action", "Comedy", "Documentary")))
        // texts() collects every TextView across the visible rows, so this checks that movie
        // titles appear inside the category rows, not only the category names.
        assertTrue(texts(list).containsAll(listOf("The Long Run", "Harbour Lights")))
    }

    @Test
    fun moviesByCategoryInTheCategoriesOnlyLayout() {
        session()
        // The test's name ties the value 3 of movieDashboardContentView to the categories-only
        // layout. It is stored before the dashboard is built so that the movie section reads it.
        AppPreferences.editor!!.putInt("movieDashboardContentView", 3).apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_movie).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 && texts(list).contains("Comedy") }
        // Tapping a category row here opens the stream list for that category instead of expanding
        // it in place. The launched intent carries the CategoryModel as "model", and Comedy's id
        // in the stub is "11".
        row(list, "Comedy").performClick()
        val streams = shadowOf(dashboard).nextStartedActivity
        assertEquals(StreamFragmentActivity::class.java.name, streams.component!!.className)
        assertEquals("11", streams.getParcelableExtra<CategoryModel>("model")!!.categoryId)
    }

    @Test
    fun sortCategories() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_movie).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sort icon opens a dialog. Choosing the Z-to-A radio button and confirming stores
        // sort type "3" under "VODSort".
        dashboard.findViewById<View>(R.id.iv_sort).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.rb_ztoa).isChecked = true
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals("3", AppPreferences.getSortType("VODSort"))
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        // Special entries such as "Favorites" are filtered out, so only the order of the three
        // catalogue categories is compared. The reload after sorting is asynchronous, so the
        // lambda is re-read inside waitFor.
        val names = { (list.adapter as CategoryAdapter2).categories!!.map { it.categoryName }.filter { it in listOf("Action", "Comedy", "Documentary") } }
        waitFor { names() == listOf("Documentary", "Comedy", "Action") }
    }

    @Test
    fun channelsSortFromTheLiveList() {
        session()
        // With auto-play off, opening the live section does not start a player at once;
        // lastLiveChannelResumes, which leaves it on, gets a player intent from the same tap.
        // liveDashboardView 2 gives the channel list that uses ChannelListAdapter.
        AppPreferences.editor!!.putBoolean("auto_play_live_channel", false).putInt("liveDashboardView", 2).apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_live).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        // More than one channel is needed before sorting, or any order would pass the check below.
        waitFor { items(list) > 1 }
        // On the live list the sort icon sits in the fragment's view, so it is looked up through
        // content() rather than on the activity. The chosen order is stored under "LiveSort".
        content(dashboard).findViewById<View>(R.id.iv_sort).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.rb_ztoa).isChecked = true
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals("3", AppPreferences.getSortType("LiveSort"))
        val names = { (list.adapter as ChannelListAdapter).items.map { it.name!! } }
        // The list is compared with its own descending sort, so this passes for any channel names
        // as long as they end up in Z-to-A order by String's natural (case-sensitive) comparison.
        waitFor { names() == names().sortedDescending() }
    }

    @Test
    fun liveChannelPlays() {
        session()
        AppPreferences.editor!!.putBoolean("auto_play_live_channel", false).putInt("liveDashboardView", 2).apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_live).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        // Both the adapter count and the laid-out children are awaited, since clicking needs a
        // child view and not only adapter data.
        waitFor { items(list) > 0 && list.childCount > 0 }
        list.getChildAt(0).performClick()
        val player = shadowOf(dashboard).nextStartedActivity
        assertEquals(StreamLivePlayerActivity::class.java.name, player.component!!.className)
        val channel = player.getParcelableExtra<StreamDataModel>("model")!!
        // The channel's stream URL is built from the stored server URL, the session's username and
        // password, and the channel's streamId under a "live" path.
        assertEquals("http://localhost:${server.port()}/live/demo/demo123/${channel.streamId}", StreamUrls.getStreamUrl(channel))
    }

    @Test
    fun lastLiveChannelResumes() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_live).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nothing watched yet: the first channel plays; the user zaps to the next, watches it and leaves
        val live = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup()
        assertTrue(playUntil { live.get().isPlaybackReady })
        // Brings up the player controls before tapping their next-channel button.
        live.get().findViewById<PlayerView>(R.id.playerView).showController()
        live.get().findViewById<View>(R.id.exo_nextt).performClick()
        assertTrue(playUntil { live.get().isPlaybackReady })
        // The stream playing after the zap is the one the dashboard should offer when the live tab
        // is opened again.
        val watched = live.get().currentStream!!.streamId
        // Takes the player through pause, stop and destroy, as a user leaving the screen would,
        // before returning to the dashboard.
        live.pause().stop().destroy()
        dashboard.findViewById<View>(R.id.ll_live).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val player = shadowOf(dashboard).nextStartedActivity
        assertEquals(StreamLivePlayerActivity::class.java.name, player.component!!.className)
        // Opening the live tab again must start the player on the channel watched last, not on the
        // first channel.
        assertEquals(watched, player.getParcelableExtra<StreamDataModel>("model")!!.streamId)
    }

    @Test
    fun radioPlays() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The "more" tab shows a ProfileFragment. Its menuItems list gives the adapter position of
        // the entry keyed "radio".
        val more = dashboard.currentFragment as ProfileFragment
        val menu = more.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // findViewHolderForAdapterPosition returns null when that row is not laid out, and the !!
        // then fails the test. The tap lands on the row's rlOuter view.
        menu.findViewHolderForAdapterPosition(more.menuItems.indexOfFirst { it.key == "radio" })!!.itemView.findViewById<View>(R.id.rlOuter).performClick()
        val screen = Robolectric.buildActivity(StreamFragmentActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        // Only texts ending in "Radio" are kept and then sorted, so other row texts and their
        // order do not affect the check.
        assertEquals(listOf("Classic Radio", "Jazz Radio"), texts(list).filter { it.endsWith("Radio") }.sorted())
        row(list, "Jazz Radio").performClick()
        val player = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val view = player.findViewById<PlayerView>(R.id.playerView)
        // The player activity sets its media item after it is built, so the URI is read only once
        // one is present. Jazz Radio's stream id in the stub is 105, on the same live path as the
        // channels.
        waitFor { view.player?.currentMediaItem != null }
        assertEquals("http://localhost:${server.port()}/live/demo/demo123/105", view.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
    }

    @Test
    fun movieDetails() {
        session()
        // Movie 201 is taken from the imported database rather than from a screen, and is passed
        // to the detail activity as the "model" extra.
        val movie = database().getStreams("all", "movie", "movie").first { it.streamId == "201" }
        val intent = Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity::class.java).putExtra("model", movie)
        val screen = Robolectric.buildActivity(MovieDetailActivity::class.java, intent).setup().get()
        // Details such as the director load after the screen opens, so the test waits for the text
        // to become non-empty before comparing it.
        waitFor { (screen.findViewById<TextView>(R.id.tv_director).text ?: "").isNotEmpty() }
        assertEquals("Ann Lee", screen.findViewById<TextView>(R.id.tv_director).text.toString())
        screen.findViewById<View>(R.id.ll_watch_tailler).performClick()
        // The trailer button starts an activity whose "youtube_trailer" extra holds the trailer id
        // given by the stub catalogue.
        assertEquals("aqz-KE-bpKQ", shadowOf(screen).nextStartedActivity.getStringExtra("youtube_trailer"))
        // The heart button toggles the favourite: the first tap adds the movie and sets
        // isFavourite, and the second tap removes the row again.
        screen.findViewById<View>(R.id.ll_heart_favourite).performClick()
        waitFor { database().exists(movie, "favourite") && screen.isFavourite }
        screen.findViewById<View>(R.id.ll_heart_favourite).performClick()
        waitFor { !database().exists(movie, "favourite") }
        screen.findViewById<View>(R.id.ll_play).performClick()
        // The play button opens the built-in movie player.
        assertEquals(StreamPlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun seriesEpisodesBySeason() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val shelf = dashboard.findViewById<RecyclerView>(R.id.recyclerViewRecentSeries)
        waitFor { shelf.childCount > 0 }
        // Tapping a series on the home shelf starts its detail screen, which is then built from
        // that intent.
        row(shelf, "Quiet Street").performClick()
        val screen = Robolectric.buildActivity(SeriesDetailActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val series = screen.intent.getParcelableExtra<StreamDataModel>("model")!!
        val episodes = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(episodes) > 0 }
        // The first season of the stub series has three episodes.
        assertEquals(3, items(episodes))
        screen.findViewById<View>(R.id.ll_heart_favourite).performClick()
        // Series favourites are read back through the "-3" category id with type "favourite",
        // matched by seriesId.
        waitFor { database().getStreams("-3", "favourite", "series").any { it.seriesId == series.seriesId } }
        screen.findViewById<View>(R.id.tv_season).performClick()
        // The season picker is a dialog whose content view has a RecyclerView as its first child.
        val seasons = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // Idles the looper so the season rows exist before the second one is picked. Picking it
        // should swap the episode list to that season's two episodes.
        shadowOf(Looper.getMainLooper()).idle()
        seasons.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, items(episodes))
        // The episode list is measured and laid out by hand so that its children show the newly
        // chosen season before the first one is tapped.
        episodes.measure(0, 0); episodes.layout(0, 0, 1000, 2000)
        episodes.getChildAt(0).performClick()
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val view = player.findViewById<PlayerView>(R.id.playerView)
        waitFor { view.player?.currentMediaItem != null }
        // Episode URLs use a "series" path with the episode id and its .mkv extension.
        assertEquals("http://localhost:${server.port()}/series/demo/demo123/3021.mkv", view.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
    }

    @Test
    fun parentalPasswordAndLocks() {
        session()
        // With no password stored yet, the parental screen opens a dialog asking for a new
        // password and its confirmation. Equal entries are saved.
        val screen = Robolectric.buildActivity(ParentalControlActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etConfirmPass).setText("1234")
        dialog.findViewById<EditText>(R.id.etPwd).setText("1234")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        val parental = ParentalControlDataBase(screen)
        // getPassword is called with an empty string and returns the stored password.
        assertEquals("1234", parental.getPassword(""))
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        // Once unlocked, the parental screen's pager has four pages.
        assertEquals(4, pager.adapter!!.count)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        // Tapping a category row toggles its lock: Action (id "10") becomes the only locked movie
        // category, and a second tap clears it. The looper is idled between the two taps so that
        // the first change settles before the second.
        row(list, "Action").performClick()
        assertEquals(setOf("10"), parental.getLockedCategoryIds("movie"))
        shadowOf(Looper.getMainLooper()).idle()
        row(list, "Action").performClick()
        assertEquals(emptySet<String>(), parental.getLockedCategoryIds("movie"))
    }

    @Test
    fun parentalPasswordChanges() {
        session()
        val parental = ParentalControlDataBase(RuntimeEnvironment.getApplication())
        // Saving a CategoryModel whose categoryName holds the value sets that value as the
        // parental password. The screen then only asks for the existing password (etPwd), not a
        // new one with confirmation.
        parental.saveCategory(CategoryModel().apply { categoryName = "1234" }, true)
        val screen = Robolectric.buildActivity(ParentalControlActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPwd).setText("1234")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        // The fourth page of the pager holds the form for changing the password.
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<EditText>(R.id.etOldPassword).setText("1234")
        screen.findViewById<EditText>(R.id.etNewPassword).setText("5678")
        screen.findViewById<EditText>(R.id.etConfirmPassword).setText("5678")
        screen.findViewById<View>(R.id.btn_positive).performClick()
        // The change is saved asynchronously, so the test waits for the new value.
        waitFor { parental.getPassword("") == "5678" }
    }

    @Test
    fun lockedMovieOpensAfterThePassword() {
        session()
        val app = RuntimeEnvironment.getApplication()
        val parental = ParentalControlDataBase(app)
        // Sets a password, locks movie category "10", and adds the first movie of that category to
        // recent watches with 60_000 as the second argument. This way the home pager's first page
        // shows a locked movie.
        parental.saveCategory(CategoryModel().apply { categoryName = "1234" }, true)
        parental.updateCategory(CategoryModel().apply { categoryId = "10"; streamType = "movie" }, true)
        RecentWatchDataBase(app, parental).addRecentWatch(database().getStreams("10", "movie", "movie")[0], 60_000)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val pager = dashboard.findViewById<ViewPager>(R.id.viewPager)
        waitFor { pager.adapter != null }
        // The pager is laid out by hand so that its first page exists as a child whose play button
        // can be tapped.
        pager.measure(0, 0); pager.layout(0, 0, 1000, 1000)
        pager.getChildAt(0).findViewById<View>(R.id.iv_play).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The loop first enters a wrong password and then the right one. The same dialog stays in
        // use, and before each try nothing may have been started, so the wrong password must leave
        // the dialog open and launch nothing.
        for (password in listOf("0000", "1234")) {
            assertEquals(null, shadowOf(dashboard).nextStartedActivity)
            dialog.findViewById<EditText>(R.id.etPwd).setText(password)
            dialog.findViewById<View>(R.id.btn_positive).performClick()
        }
        // Only after the right password does the movie's detail screen start.
        assertEquals(MovieDetailActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun channelListLayoutAndSize() {
        session()
        AppPreferences.editor!!.putBoolean("auto_play_live_channel", false).putInt("liveDashboardView", 2).apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_live).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = content(dashboard)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The live list starts with ChannelListAdapter. Tapping iv_type swaps it for StreamAdapter
        // and stores liveItemType 2; the default of 1 in the read only matters if nothing was
        // stored.
        waitFor { list.adapter is ChannelListAdapter && items(list) > 0 }
        screen.findViewById<View>(R.id.iv_type).performClick()
        waitFor { list.adapter is StreamAdapter && items(list) > 0 }
        assertEquals(2, AppPreferences.preferences!!.getInt("liveItemType", 1))
        // ivMenu stores isStreamSmallView as false and hides the side category panel. The default
        // of true makes the check fail if nothing was written.
        screen.findViewById<View>(R.id.ivMenu).performClick()
        assertEquals(false, AppPreferences.preferences!!.getBoolean("isStreamSmallView", true))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.sideCategories).visibility)
    }

    @Test
    fun searchMovies() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_movie).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The search icon starts a separate stream screen, which is built from that intent. It
        // first lists all five movies.
        dashboard.findViewById<View>(R.id.iv_search).performClick()
        val intent = shadowOf(dashboard).nextStartedActivity
        val screen = Robolectric.buildActivity(StreamFragmentActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(list) == 5 }
        // The lowercase query still finds the capitalised title, and clearing the field brings
        // back the full list of five.
        screen.findViewById<EditText>(R.id.et_searchText).setText("run")
        waitFor { items(list) == 1 }
        assertEquals("The Long Run", (list.adapter as StreamAdapter).streams[0].name)
        screen.findViewById<EditText>(R.id.et_searchText).setText("")
        waitFor { items(list) == 5 }
        // The category search field is a second filter. Advancing the main looper's clock by half
        // a second lets work posted with a delay on that field run before the list is checked.
        screen.findViewById<EditText>(R.id.etCategorySearch).setText("harbour")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitFor { items(list) == 1 }
        assertEquals("Harbour Lights", (list.adapter as StreamAdapter).streams[0].name)
    }

    @Test
    fun lockedCategoryOpensFromItsRowAfterThePassword() {
        session()
        val parental = ParentalControlDataBase(RuntimeEnvironment.getApplication())
        parental.saveCategory(CategoryModel().apply { categoryName = "1234" }, true)
        parental.updateCategory(CategoryModel().apply { categoryId = "10"; streamType = "movie" }, true)
        // With hideParentalLockedCat false, the locked Action category stays in the list, so its
        // row can be tapped.
        AppPreferences.editor!!.putBoolean("hideParentalLockedCat", false).apply()
        val (dashboard, _) = movieCategories()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        // The row's "more" view opens the category, but while it is locked nothing starts until
        // the password dialog is confirmed.
        row(list, "Action").findViewById<View>(R.id.tv_more).performClick()
        assertEquals(null, shadowOf(dashboard).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etPwd).setText("1234")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val streams = shadowOf(dashboard).nextStartedActivity
        assertEquals(StreamFragmentActivity::class.java.name, streams.component!!.className)
        // After the password, the stream list opens for category "10".
        assertEquals("10", streams.getParcelableExtra<CategoryModel>("model")!!.categoryId)
    }

    @Test
    fun streamLayoutDrawerOpensFromItsAppBar() {
        session()
        // movieDashboardContentView 2 gives the stream layout, whose side drawer is the
        // DrawerLayout parent of navigationView.
        AppPreferences.editor!!.putInt("movieDashboardContentView", 2).apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_movie).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = content(dashboard)
        val drawer = screen.findViewById<View>(R.id.navigationView)
        val drawers = drawer.parent as DrawerLayout
        for (opener in listOf(R.id.ll_select_categories, R.id.ivDrawerMenu)) {
            // The drawer is closed without animation before each opener, so each of the two views
            // is shown to open it from the closed state.
            drawers.closeDrawer(drawer, false)
            screen.findViewById<View>(opener).performClick()
            // Advances the clock by a second so that the opening animation's posted steps run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            drawers.computeScroll() // the frame that ends the drawer's slide (Robolectric draws none)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(drawers.isDrawerOpen(drawer))
        }
    }

    @Test
    fun favouriteFromTheOptions() {
        session()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val row = dashboard.findViewById<RecyclerView>(R.id.recyclerViewRecentMovie)
        waitFor { row.childCount > 0 }
        // A long press on a movie in the home shelf shows an options popup, and choosing its
        // favourite item stores that one movie as a favourite.
        row.getChildAt(0).performLongClick()
        pickMenuItem(R.id.favoirte)
        assertEquals(1, database().getStreams("-3", "favourite", "movie").size)
    }

    @Test
    fun recentWatchDeleted() {
        session()
        val app = RuntimeEnvironment.getApplication()
        val recents = RecentWatchDataBase(app, ParentalControlDataBase(app))
        // a movie watched a while in the built-in player, as a list's tap starts it
        val list = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // playStream is given a plain activity, category "10" and type "movie", and starts the
        // built-in player. The intent it started is then used to build that player.
        StreamUrls.playStream(list, database().getStreams("all", "movie", "movie").first { it.streamId == "201" }, "10", "movie")
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        // ExoPlayer's currentPosition is in milliseconds, so playback must pass three seconds
        // before the player is closed. Closing it should record the movie as a recent watch.
        assertTrue(playUntil { (player.get().findViewById<PlayerView>(R.id.playerView).player?.currentPosition ?: 0) > 3_000 })
        player.pause().stop().destroy()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val row = dashboard.findViewById<RecyclerView>(R.id.recyclerViewRecentWatchMovie)
        waitFor { row.childCount > 0 }
        // The first row of the recent-watch shelf must show the title of the movie just played.
        assertTrue("The Long Run" in texts(row.getChildAt(0)))
        row.getChildAt(0).performLongClick()
        // Deleting from the options popup asks for confirmation. Confirming empties the movie
        // recents that a separate database handle reads back.
        pickMenuItem(R.id.delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertEquals(0, recents.getStreams("movie").size)
    }

    @Test
    fun clearFavouritesInBulk() {
        session()
        val movies = database().getStreams("all", "movie", "movie")
        // Every imported movie is made a favourite, so that clearing has rows to remove.
        database().addStreams(movies, "favourite")
        val screen = Robolectric.buildActivity(ClearActivity::class.java).setup().get()
        val options = screen.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { screen.getString(R.string.delete_movie_fav) in texts(it) }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        waitFor { database().getStreams("-3", "favourite", "movie").isEmpty() }
        // A recent watch is added after the favourites are cleared, so the second option is
        // checked on its own rows.
        val recents = RecentWatchDataBase(screen, ParentalControlDataBase(screen))
        recents.addRecentWatch(movies[0], 60_000)
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { screen.getString(R.string.delete_movie_watch) in texts(it) }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        waitFor { recents.getStreams("movie").isEmpty() }
    }

    @Test
    fun moviePlaylistIsMadeRenamedAndEmptied() {
        session()
        Locale.setDefault(Locale("ar")) // the app's language; Robolectric sets the default anew for each test
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val shelf = dashboard.findViewById<RecyclerView>(R.id.recyclerViewRecentMovie)
        waitFor { shelf.childCount > 0 }
        // Opens the movie's detail screen from the home shelf by following the intent that the tap
        // started.
        row(shelf, "Two Left Feet").performClick()
        val screen = Robolectric.buildActivity(MovieDetailActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.ll_add_playlist).performClick()
        // The first confirm leads to a dialog with a name field. The playlist is named there, and
        // then the first entry of the playlist list that follows is picked to add the movie.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_name).setText("Weekend")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val playlists = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // The playlist list in the dialog is laid out by hand so that its first child exists to
        // tap.
        playlists.measure(0, 0); playlists.layout(0, 0, 1000, 1000)
        playlists.getChildAt(0).performClick()
        // The playlist section must then show both the new playlist's name and the movie in it.
        dashboard.findViewById<View>(R.id.ll_playlist).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Weekend", "Two Left Feet")))
        // Renaming saves at once: the database then holds one playlist category, with the new
        // name. The list refreshes later, so the new name is awaited on screen.
        row(list, "Weekend").findViewById<View>(R.id.ivRename).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_name).setText("Holiday")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(listOf("Holiday"), database().getCategories("playlist", false).map { it.categoryName })
        waitFor { "Holiday" in texts(list) }
        // Opening the playlist lists its movies. Removing the only one through the options popup
        // and confirming empties the list.
        row(list, "Holiday").findViewById<View>(R.id.tv_more).performClick()
        val streams = Robolectric.buildActivity(StreamFragmentActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val rows = streams.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.childCount > 0 }
        rows.getChildAt(0).performLongClick()
        pickMenuItem(R.id.remove_from_playlist)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        waitFor { items(rows) == 0 }
    }

    @Test
    fun playlistRenameWithAnEmptyNameKeepsTheDialog() {
        session()
        // The playlist is seeded straight into the database: category "1" named Weekend, and movie
        // 203 tagged with that playlistCategoryId. apply changes the fetched movie object itself
        // before it is stored.
        val movie = database().getStreams("all", "movie", "movie").first { it.streamId == "203" }
        database().addCategories(arrayListOf(CategoryModel().apply { categoryId = "1"; categoryName = "Weekend"; streamType = "movie" }), "playlist_category", false)
        database().addStreams(arrayListOf(movie.apply { playlistCategoryId = "1" }), "playlist")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_playlist).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        row(list, "Weekend").findViewById<View>(R.id.ivRename).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_name).setText("")
        // Confirming an empty name keeps the dialog showing and puts the "required" error on the
        // field.
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertTrue(dialog.isShowing)
        assertEquals(dashboard.getString(R.string.required), dialog.findViewById<EditText>(R.id.et_name).error)
    }

    @Test
    fun playlistSectionStaysWhenLiveTvIsHidden() {
        session()
        // Live TV is hidden before the dashboard is built, so the sections shown differ from the
        // default.
        AppPreferences.editor!!.putBoolean("hideLiveTv", true).apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        dashboard.get().findViewById<View>(R.id.ll_playlist).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pausing and resuming the dashboard must not move it off the playlist section, whose
        // index is 5 in AppConstants.currentSection.
        dashboard.pause().resume()
        assertEquals(5, AppConstants.currentSection)
    }

    @Test
    fun lockedCategoryIsHiddenUnlessTheSettingShowsIt() {
        session()
        val parental = ParentalControlDataBase(RuntimeEnvironment.getApplication())
        parental.saveCategory(CategoryModel().apply { categoryName = "1234" }, true)
        parental.updateCategory(CategoryModel().apply { categoryId = "10"; streamType = "movie" }, true)
        // With the default setting, the locked Action category is left out and only Comedy and
        // Documentary are listed.
        assertEquals(listOf("Comedy", "Documentary"), movieCategories().second)
        AppPreferences.editor!!.putBoolean("hideParentalLockedCat", false).apply()
        // The movie category cache is cleared so that the second dashboard builds its list again
        // under the changed setting instead of reusing the first list.
        MovieCacheHolder.clear()
        assertEquals(listOf("Action", "Comedy", "Documentary"), movieCategories().second)
    }

    @Test
    fun parentalPasswordMistakesChangeNothing() {
        session()
        val screen = Robolectric.buildActivity(ParentalControlActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // The two entries differ, so no password is stored and the pager gets no adapter. The same
        // dialog is then filled again with matching entries.
        dialog.findViewById<EditText>(R.id.etConfirmPass).setText("1234")
        dialog.findViewById<EditText>(R.id.etPwd).setText("1243")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        val parental = ParentalControlDataBase(screen)
        assertEquals("", parental.getPassword(""))
        assertEquals(null, screen.findViewById<ViewPager>(R.id.viewPager).adapter)
        dialog.findViewById<EditText>(R.id.etPwd).setText("1234")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        // A wrong old password with a matching new pair must leave the stored password unchanged.
        // The looper is idled so that any queued save would have run before the check.
        screen.findViewById<EditText>(R.id.etOldPassword).setText("9999")
        screen.findViewById<EditText>(R.id.etNewPassword).setText("5678")
        screen.findViewById<EditText>(R.id.etConfirmPassword).setText("5678")
        screen.findViewById<View>(R.id.btn_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1234", parental.getPassword(""))
    }

    /** The movie categories that the dashboard's movie section lists (its own ones, not the special ones). */
    private fun movieCategories(): Pair<DashboardActivity, List<String>> {
        // The dashboard restores its section from AppConstants.currentSection, so it is reset to 0
        // before each build. Otherwise a second call in one test would start from the section that
        // the first call left.
        AppConstants.currentSection = 0
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_movie).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = content(dashboard).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        // The names are filtered to the three catalogue categories in the order the adapter holds
        // them, so special entries do not affect the comparison.
        return dashboard to (list.adapter as CategoryAdapter2).categories!!.mapNotNull { it.categoryName }
            .filter { it in listOf("Action", "Comedy", "Documentary") }
    }

    /** Picks an item of the options menu (an appcompat PopupMenu, shown as a list in a popup window). */
    private fun pickMenuItem(id: Int) {
        // Robolectric records the most recently shown popup window. Its content view is searched
        // for the ListView that shows the menu.
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = findList(window.contentView)!!
        // The menu item is found by its id among the adapter's MenuItems, and clicked by its
        // position. first throws if no item has that id.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }, 0)
        // Idles the looper so that the work started by the menu item runs before the caller checks
        // its result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that returns the first ListView found, the view itself included, or null
     * when the tree has none.
     */
    private fun findList(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }

    /**
     * Only rows that are currently laid out are searched. The match is on any TextView inside a
     * row, and first throws if no row contains the text.
     */
    private fun row(list: RecyclerView, text: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    /**
     * Returns the view of the fragment in the dashboard's R.id.container. The !! fails the test if
     * no fragment has been committed there.
     */
    private fun content(dashboard: DashboardActivity) = dashboard.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()

    /**
     * Opens a new StreamDataBase over the application context on every call, with its own
     * ParentalControlDataBase.
     */
    private fun database() = RuntimeEnvironment.getApplication().let { StreamDataBase(it, ParentalControlDataBase(it)) }

    /**
     * Collects text depth-first in child order. A ViewGroup adds its children's texts, and any
     * TextView, EditText and Button included, adds its own text.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
