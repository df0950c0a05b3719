/*
 * Drives the app's player, guide, recording, download and external-player screens under
 * Robolectric against a local ProviderServer that serves a stub catalogue, and checks which
 * address each screen hands to its player and what it stores. Every test starts fresh: signIn
 * starts the server and writes its address and the demo credentials into PrefsHolder's
 * preferences, and stop shuts the server down. Streams enter through load, which fetches them over
 * Retrofit and stores them in StreamDataBase as the import does. play turns a stream into the
 * Intent a list tap starts, and start builds that Intent's activity through its lifecycle.
 * Background work comes back through the main looper, so tests wait with idleUntil or playUntil
 * before asserting.
 */
package app.jobs

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.ExternalPlayerDatabase
import app.data.ParentalControlDataBase
import app.data.RecentWatchDataBase
import app.data.StreamDataBase
import app.dialogs.MediaUtils
import app.dialogs.StreamUrls
import app.network.RetrofitProvider
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.SettingActivity
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.ExternalVideoPlayerActivity
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.player.FilePlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import provider.ProviderServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Path
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/** Playback, guide and recording: what the players are handed and what they keep. */
@RunWith(RobolectricTestRunner::class)
class PlaybackJobsTest {
    /**
     * Started anew for each test in signIn; every address the tests expect begins with url, so url
     * must come from this same server.
     */
    private lateinit var server: ProviderServer
    private lateinit var url: String
    /**
     * A getter rather than a stored value, so each test reads the Application that Robolectric set
     * up for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // Port 0 leaves the choice of port to the server, so the address is known only after start
        // returns, through port().
        server = ProviderServer.start(Path.of("stubs/provider/catalogue.txt"), 0)
        url = "http://localhost:" + server.port()
        // The screens build stream addresses from these three values, which is why expected
        // addresses read url/kind/demo/demo123/id; commit writes synchronously, so the values are
        // in place before any screen starts.
        PrefsHolder.preferences!!.edit().putString("url", url).putString("username", "demo").putString("password", "demo123").commit()
    }

    @After
    fun stop() = server.stop()

    /** The account's streams of one kind, as the import stores them. */
    private fun load(action: String, type: String): ArrayList<StreamDataModel> {
        // runBlocking holds the test thread until getStreams returns, because the list is needed
        // before the next step.
        val streams = runBlocking { RetrofitProvider.instance.api(url).getStreams("demo", "demo123", action) }
        // Stored under type so that screens reading the database, such as the category screen in
        // movieOptions, find the same streams.
        StreamDataBase(app, ParentalControlDataBase(app)).addStreams(streams, type)
        return streams
    }

    /**
     * Fetches and stores the whole movie list, then picks one stream by id; first throws
     * NoSuchElementException if the catalogue has no stream with that id, so a changed stub fails
     * here rather than inside an assertion.
     */
    private fun movie(id: String = "201") = load("get_vod_streams", "movie").first { it.streamId == id }
    /**
     * The same for live channels, with channel 101 as the default.
     */
    private fun channel(id: String = "101") = load("get_live_streams", "live").first { it.streamId == id }

    /** Runs posted work until the condition holds (background loads come back through the looper). */
    private fun idleUntil(condition: () -> Boolean) {
        // The limit of 15 goes to waitFor, the helper the settings tests call with its default
        // limit; the condition only changes when the work posted to the looper has run.
        waitFor(15, condition)
    }

    /** What a stream list's tap starts: StreamUrls.playStream with the player chosen for the kind. */
    private fun play(model: StreamDataModel, categoryId: String, type: String): Intent {
        // A bare Activity is the launching screen here; its shadow records the Intent that
        // playStream starts instead of opening it.
        val list = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        StreamUrls.playStream(list, model, categoryId, type)
        // nextStartedActivity removes the Intent from the shadow's queue, so each launch is
        // returned once; it is null if playStream started nothing.
        return shadowOf(list).nextStartedActivity
    }

    /**
     * Keys are built from kind, so kind "movie" writes movie_player_name and
     * movie_player_package_name; built-in players are stored with an empty package.
     */
    private fun setPlayer(kind: String, name: String, packageName: String = "") =
        AppPreferences.preferences!!.edit().putString("${kind}_player_name", name).putString("${kind}_player_package_name", packageName).commit()

    /**
     * reified lets the activity class come from the call's type argument; setup runs create,
     * start, postCreate, resume and visible before the activity is returned.
     */
    private inline fun <reified T : android.app.Activity> start(intent: Intent): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    private fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView binds no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null; an exact 1080 by 1920 area gives it
        // room for the rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The !! throws when the row lies outside the laid-out area, so only rows within the first
        // 1920 pixels can be read this way.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Null at any step until a player is attached and given a media item, so an assertEquals
     * against an address fails rather than throws.
     */
    private fun playing(view: PlayerView) = view.player?.currentMediaItem?.playbackProperties?.uri?.toString()

    /**
     * Registers the package, with its own ApplicationInfo, in the shadow package manager so the
     * app finds it installed.
     */
    private fun install(packageName: String) = shadowOf(app.packageManager).installPackage(
        PackageInfo().also { it.packageName = packageName; it.applicationInfo = ApplicationInfo().also { a -> a.packageName = packageName } })

    @Test
    fun aMoviePlaysInTheBuiltInPlayer() {
        // Category "10" is the category the movie is listed under in the stub; play returns the
        // Intent that start then opens.
        val intent = play(movie(), "10", "movie")
        val player = start<StreamPlayerActivity>(intent)
        val view = player.findViewById<PlayerView>(R.id.playerView)
        // The player is attached only after the activity's own loading has run, so reading it
        // straight after start could see null.
        idleUntil { view.player != null }
        // The address joins url, the kind, the stored username and password, the stream id and its
        // container extension: url/movie/demo/demo123/201.mp4.
        assertEquals("$url/movie/demo/demo123/201.mp4", playing(view))
        assertEquals("The Long Run", player.findViewById<TextView>(R.id.exo_title).text.toString())
    }

    @Test
    fun eachFastForwardPressSeeksOneStepAndTheOverlayGoes() {
        val player = start<StreamPlayerActivity>(play(movie(), "10", "movie"))
        val view = player.findViewById<PlayerView>(R.id.playerView)
        idleUntil { view.player != null }
        view.showController()
        player.findViewById<View>(R.id.exo_ffwdd).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // the seek runs 1 s after the press
        // Once the delayed seek has run the overlay is hidden again.
        assertEquals(View.GONE, player.findViewById<View>(R.id.ll_seek_overlay).visibility)
        view.showController()
        player.findViewById<View>(R.id.exo_ffwdd).performClick()
        // A press after the overlay has gone shows a single step, +10s; a count still added to the
        // first press would show more.
        assertEquals("+10s", player.findViewById<TextView>(R.id.tv_seek_overlay).text.toString())
    }

    @Test
    fun liveTvPlaysInTheLivePlayerAndZapsToTheNextChannel() {
        val player = start<StreamLivePlayerActivity>(play(channel(), "1", "live"))
        val view = player.findViewById<PlayerView>(R.id.playerView)
        // The channel must have played past 1000 ms before zapping; playUntil returns whether the
        // condition held, hence assertTrue.
        assertTrue(playUntil { (view.player?.currentPosition ?: 0) > 1_000 })
        // Live addresses carry no container extension, unlike movies.
        assertEquals("$url/live/demo/demo123/101", playing(view))
        view.showController()
        // exo_nextt moves to the next channel stored for category 1, here 102 after 101.
        player.findViewById<View>(R.id.exo_nextt).performClick()
        idleUntil { playing(view) == "$url/live/demo/demo123/102" }
        assertEquals("$url/live/demo/demo123/102", playing(view))
    }

    @Test
    fun aPressOfTheHeadsetKeyPausesLiveTv() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true) // a phone's screen: no button holds the focus
        val player = start<StreamLivePlayerActivity>(play(channel(), "1", "live"))
        val view = player.findViewById<PlayerView>(R.id.playerView)
        assertTrue(playUntil { view.player?.isPlaying == true })
        // A down and an up event make one full key press, as the hardware sends it.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
        // playWhenReady is the requested state, so the check holds even before the player reacts
        // by stopping playback.
        assertFalse(view.player!!.playWhenReady)
    }

    @Test
    fun theDefaultPlayerPlaysOnTheIjkEngine() {
        // Naming Default Player for both kinds makes play start the IJK activities instead of the
        // ExoPlayer ones.
        setPlayer("movie", "Default Player")
        setPlayer("live", "Default Player")
        val movie = start<MyMoviePlayerActivity>(play(movie(), "10", "movie"))
        // The IJK view keeps the address it was given as videoUri; it must be the same address the
        // ExoPlayer screen gets.
        assertEquals("$url/movie/demo/demo123/201.mp4", movie.findViewById<IJKPlayerVOD>(R.id.video_view).videoUri.toString())
        val live = start<IJKLivePlayerActivity>(play(channel(), "1", "live"))
        assertEquals("$url/live/demo/demo123/101", live.findViewById<IJKPlayerVOD>(R.id.video_view).videoUri.toString())
    }

    @Test
    fun backLeavesTheIjkMoviePlayer() {
        setPlayer("movie", "Default Player")
        val movie = start<MyMoviePlayerActivity>(play(movie(), "10", "movie"))
        movie.onBackPressed() // the first press may only hide the controls
        // A second press only when the first left the screen open, so the test holds whether one
        // press or two are needed.
        if (!movie.isFinishing) movie.onBackPressed()
        assertTrue(movie.isFinishing)
    }

    @Test
    fun aVideoSharedFromAnotherAppPlays() {
        // Granted because the shared address is a file on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val shared = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Movies/holiday.mp4"), "video/mp4")
        // queryIntentActivities matches against the manifest's intent filters; single fails if the
        // app registers no activity, or more than one, for an ACTION_VIEW of video/mp4.
        val handler = app.packageManager.queryIntentActivities(shared, 0).single { it.activityInfo.packageName == app.packageName }
        assertEquals(ExternalVideoPlayerActivity::class.java.name, handler.activityInfo.name)
        // setClassName makes the Intent explicit, so Robolectric builds exactly the activity that
        // was resolved.
        val player = start<ExternalVideoPlayerActivity>(shared.setClassName(app, handler.activityInfo.name))
        val view = player.findViewById<PlayerView>(R.id.playerView)
        idleUntil { view.player != null }
        assertEquals("file:///sdcard/Movies/holiday.mp4", playing(view))
        // The title shown is the last segment of the file's path.
        assertEquals("holiday.mp4", player.findViewById<TextView>(R.id.exo_title).text.toString())
    }

    @Test
    fun aStreamLinkAndAVideoSentFromTheGalleryPlay() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val link = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("$url/movie/demo/demo123/201.mp4"), "video/mp4")
        // ACTION_SEND carries the address in EXTRA_STREAM instead of the data field and with
        // another MIME type, so this covers the second way into the player.
        val sent = Intent(Intent.ACTION_SEND).setType("video/mp2t").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/7"))
        // Each pair holds the incoming Intent and the address the player must end up playing.
        for ((shared, address) in listOf(link to "$url/movie/demo/demo123/201.mp4", sent to "content://media/external/video/media/7")) {
            val handler = app.packageManager.queryIntentActivities(shared, 0).single { it.activityInfo.packageName == app.packageName }
            val view = start<ExternalVideoPlayerActivity>(shared.setClassName(app, handler.activityInfo.name)).findViewById<PlayerView>(R.id.playerView)
            idleUntil { view.player != null }
            assertEquals(address, playing(view))
        }
    }

    @Test
    fun leavingAndReturningPlaysOnAndAPlayPausePressPauses() {
        val link = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("$url/movie/demo/demo123/201.mp4"), "video/mp4")
        val handler = app.packageManager.queryIntentActivities(link, 0).single { it.activityInfo.packageName == app.packageName }
        // The controller is kept so the activity can be paused and resumed later in the test.
        val controller = Robolectric.buildActivity(ExternalVideoPlayerActivity::class.java, link.setClassName(app, handler.activityInfo.name)).setup()
        val view = controller.get().findViewById<PlayerView>(R.id.playerView)
        assertTrue(playUntil { view.player?.isPlaying == true })
        view.hideController()
        // Pause then resume, as leaving the app and coming back; playback must still be requested
        // afterwards.
        controller.pause().resume()
        assertTrue(view.player!!.playWhenReady)
        view.hideController() // with the controls shown a press only hides them
        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        // One play/pause press with the controls hidden turns playback off.
        assertFalse(view.player!!.playWhenReady)
    }

    @Test
    fun thePlayerChosenForMoviesIsKept() {
        val screen = start<PlayerSelectionActivity>(Intent(app, PlayerSelectionActivity::class.java))
        val spinner = screen.findViewById<Spinner>(R.id.spinner_movie)
        // The index is found by the entry's text, so the test does not depend on the spinner's
        // order; first throws if the entry is missing.
        val vlc = (0 until spinner.count).first { spinner.getItemAtPosition(it) == "VLC Player" }
        spinner.setSelection(vlc)
        // The selection reaches the spinner's listener through the looper, so the preference is
        // written only after posted work runs.
        idleUntil { AppPreferences.moviePlayer == "VLC Player" }
        assertEquals("VLC Player", AppPreferences.moviePlayer)
        // The entry's package name is stored next to its name, under movie_player_package_name.
        assertEquals("org.videolan.vlc", AppPreferences.preferences!!.getString("movie_player_package_name", ""))
        // The live choice keeps its default, Native Player, so only the movie setting changed.
        assertEquals("Native Player", AppPreferences.livePlayer)
    }

    @Test
    fun theSelectionsAddAndBackButtonsWork() {
        val screen = start<PlayerSelectionActivity>(Intent(app, PlayerSelectionActivity::class.java))
        screen.findViewById<View>(R.id.iv_add).performClick()
        // The add button opens the list of apps that can be added as players.
        assertEquals(ShowExternalPlayerListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anInstalledVideoAppBecomesAnExternalPlayer() {
        install("org.example.videoapp")
        shadowOf(app.packageManager).addActivityIfNotPresent(android.content.ComponentName("org.example.videoapp", "org.example.videoapp.Play"))
        shadowOf(app.packageManager).addIntentFilterForActivity(android.content.ComponentName("org.example.videoapp", "org.example.videoapp.Play"),
            IntentFilter(Intent.ACTION_VIEW).also { it.addCategory(Intent.CATEGORY_DEFAULT); it.addDataType("video/*") })
        val players = start<AddedExternalPlayerActivity>(Intent(app, AddedExternalPlayerActivity::class.java))
        players.findViewById<View>(R.id.ll_add).performClick()
        val next = shadowOf(players).nextStartedActivity
        // The next screen is built from whatever class the Intent names, so the test does not fix
        // which activity lists the players.
        val list = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { rows.adapter != null }
        assertEquals(1, rows.adapter!!.itemCount) // the app itself is no external player
        row(rows, 0).performClick()
        // Tapping the row saves the package in ExternalPlayerDatabase and closes the list.
        assertTrue(ExternalPlayerDatabase(app).hasPlayer("org.example.videoapp"))
        assertTrue(list.isFinishing)
    }

    @Test
    fun aStreamPlaysInTheChosenExternalApp() {
        install("org.videolan.vlc")
        setPlayer("movie", "VLC Player", "org.videolan.vlc")
        // With the chosen package installed, the launcher passes the stream on at once.
        val launcher = start<PlayExternalPlayerActivity>(play(movie(), "10", "movie"))
        val handedOver = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, handedOver.action)
        assertEquals("org.videolan.vlc", handedOver.`package`)
        assertEquals("$url/movie/demo/demo123/201.mp4", handedOver.dataString)
        assertEquals("video/*", handedOver.type)
    }

    @Test
    fun withoutTheChosenPlayerInstallOpensItsStorePage() {
        // No package of this name is installed, so the launcher shows a dialog instead of handing
        // the stream over.
        setPlayer("movie", "Mx Player", "com.mxtech.videoplayer.ad")
        val launcher = start<PlayExternalPlayerActivity>(play(movie(), "10", "movie"))
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the click handler's posted work before its launch is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button opens the store's details page for the chosen package.
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(launcher).nextStartedActivity.dataString)
    }

    @Test
    fun aMovieResumesWhereItWasLeft() {
        val intent = play(movie(), "10", "movie")
        val first = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
        val view = first.get().findViewById<PlayerView>(R.id.playerView)
        // At least 30 s of the stream is played so there is a position worth resuming; playUntil
        // is given 60 here instead of its usual limit.
        assertTrue(playUntil(60) { (view.player?.currentPosition ?: 0) >= 30_000 })
        // Pause, stop and destroy in lifecycle order; by the end the position has been saved in
        // RecentWatchDataBase.
        first.pause().stop().destroy()
        // Positions are looked up by stream id and kind.
        val left = RecentWatchDataBase(app, ParentalControlDataBase(app)).getPosition("201", "movie")
        assertTrue(left >= 30_000)

        // With resumeEnable set, the second start is expected to ask before playing.
        AppPreferences.preferences!!.edit().putBoolean("resumeEnable", true).commit()
        val again = start<StreamPlayerActivity>(intent)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val question = ShadowDialog.getLatestDialog()
        assertEquals("The Long Run", question.findViewById<TextView>(R.id.tv_title).text.toString())
        // While the question is open no player is attached yet.
        assertEquals(null, again.findViewById<PlayerView>(R.id.playerView).player)
        question.findViewById<View>(R.id.btn_positive).performClick()
        val resumed = again.findViewById<PlayerView>(R.id.playerView)
        assertEquals("$url/movie/demo/demo123/201.mp4", playing(resumed))
        assertTrue(playUntil(15) { (resumed.player?.currentPosition ?: 0) >= left }) // from the start it would take 30 s
    }

    @Test
    fun aPastProgrammePlaysFromTheArchive() {
        // Robolectric's Retrofit answers on OkHttp's thread (a device's on the main thread): the guide
        // arrives before the screen is shown, while no thread owns its views yet
        val controller = Robolectric.buildActivity(CatchUpActivity::class.java, Intent(app, CatchUpActivity::class.java).putExtra("stream_id", "101")).create()
        // Only create has run, so the guide can arrive before the rest of the lifecycle.
        val screen = controller.get()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Polls on the test thread with Thread.sleep rather than the looper, because the answer
        // comes on another thread; 5000 ms bounds the wait, and the loop stops once the adapter is
        // set.
        val end = System.currentTimeMillis() + 5000
        while (rows.adapter == null && System.currentTimeMillis() < end) Thread.sleep(20)
        // The remaining lifecycle steps, in the order setup would run them after create.
        controller.start().postCreate(null).resume().visible()
        row(rows, 0).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, started.component!!.className)
        val address = started.getStringExtra("url")!!
        // \Q and \E quote the server part so its dots and colon match literally; then come 60, a
        // start of four-digit year, month, day, hour and minute, and the stream id with .ts.
        assertTrue(address, address.matches(Regex("\\Q$url/timeshift/demo/demo123/\\E60/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/101\\.ts")))
        // A HEAD request checks that the server answers 200 for the archive address without
        // fetching the body.
        assertEquals(200, (URL(address).openConnection() as HttpURLConnection).run { requestMethod = "HEAD"; responseCode })
    }

    @Test
    fun theArchiveIsListedByDay() {
        val controller = Robolectric.buildActivity(CatchUpActivity::class.java, Intent(app, CatchUpActivity::class.java).putExtra("stream_id", "101")).create()
        val screen = controller.get()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The same wait as in the archive test, since the guide arrives during create.
        val end = System.currentTimeMillis() + 5000
        while (rows.adapter == null && System.currentTimeMillis() < end) Thread.sleep(20)
        controller.start().postCreate(null).resume().visible()
        // Lays out and reads every row's title each time it is called, so it reflects the list
        // after a day change.
        fun titles() = (0 until rows.adapter!!.itemCount).map { row(rows, it).findViewById<TextView>(R.id.tvTitle).text.toString() }
        assertTrue(titles().contains("Yesterday's Headlines"))
        // Opens the day picker dialog.
        screen.findViewById<View>(R.id.ll_select_categories).performClick()
        val days = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // The last entry of the day list is picked.
        val last = days.adapter!!.itemCount - 1
        row(days, last).performClick()
        // The label shows the picked day's name after formatCategoryName, taken from the screen's
        // categoryNames at the same index.
        assertEquals(StreamUrls.formatCategoryName(screen.categoryNames[last]), screen.findViewById<TextView>(R.id.tv_cat_selection).text.toString())
        // Yesterday's programme is gone for that day, but the list is not empty.
        assertFalse(titles().contains("Yesterday's Headlines"))
        assertTrue(titles().isNotEmpty())
    }

    /** The live player's guide dialog (buttonEpg): its rows' titles and times. */
    private fun guideRows(player: StreamLivePlayerActivity = start(play(channel(), "1", "live"))): List<Pair<String, String>> {
        // epgListings fills in the background; opening the dialog before that would show no rows.
        idleUntil { player.epgListings.isNotEmpty() }
        // buttonEpg sits in the player's controls, so they are shown before the click.
        player.findViewById<PlayerView>(R.id.playerView).showController()
        player.findViewById<View>(R.id.buttonEpg).performClick()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Each row gives its title and its time text as a pair.
        return (0 until rows.adapter!!.itemCount).map { i ->
            row(rows, i).let { it.findViewById<TextView>(R.id.tv_title).text.toString() to it.findViewById<TextView>(R.id.tv_time).text.toString() }
        }
    }

    @Test
    fun theLivePlayerShowsTheChannelsGuide() {
        val player = start<StreamLivePlayerActivity>(play(channel(), "1", "live"))
        val rows = guideRows(player)
        // Titles appear with a leading dash, and the first three rows follow the stub's order.
        assertEquals(listOf("-News at the Hour", "-Weather", "-Debate"), rows.map { it.first }.take(3))
        // the controls' now-playing line: the programme on now and its time
        assertEquals("News at the Hour", player.findViewById<TextView>(R.id.tvCurrentProgramName).text.toString())
        // The now-playing time is the same text as the guide's first row.
        assertEquals(rows[0].second, player.findViewById<TextView>(R.id.tvCurrentProgramTime).text.toString())
    }

    @Test
    fun theGuideShowsTimesShiftedAndInTheChosenFormat() {
        val settings = start<SettingActivity>(Intent(app, SettingActivity::class.java))
        val shift = settings.findViewById<Spinner>(R.id.spinner)
        // The entry is found by its text, "+2".
        shift.setSelection((0 until shift.count).first { shift.getItemAtPosition(it) == "+2" })
        // radio_24 selects the 24-hour format, which the HH:mm pattern below expects.
        settings.findViewById<View>(R.id.radio_24).performClick()
        idleUntil { AppPreferences.preferences!!.getString("epg_time_shift", "") == "+2" }
        val serverStart = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // The short guide is fetched directly, so the expected time comes from the same listing
        // the player shows.
        val listing = runBlocking { RetrofitProvider.instance.api(url).getSimpleData("demo", "demo123", "get_short_epg", "101").execute().body()!!.epgListings!!.first() }
        // Server start times carry no zone, so parsing and formatting both use the default zone;
        // two hours are added in milliseconds, so a start at 10:00 must show as 12:00.
        val shown = SimpleDateFormat("HH:mm", Locale.US).format(serverStart.parse(listing.start!!)!!.time + 2 * 3_600_000L)
        // The time text starts with the shifted start followed by a dash and the end.
        assertTrue(guideRows().first().second.startsWith("$shown-"))
    }

    @Test
    fun theImportedGuideIsShiftedToo() {
        val import = start<ImportEPGActivity>(Intent(app, ImportEPGActivity::class.java))
        // The import's first launch is taken as the point where its listings are stored.
        idleUntil { shadowOf(import).peekNextStartedActivity() != null }
        val settings = start<SettingActivity>(Intent(app, SettingActivity::class.java))
        val shift = settings.findViewById<Spinner>(R.id.spinner)
        shift.setSelection((0 until shift.count).first { shift.getItemAtPosition(it) == "+2" })
        settings.findViewById<View>(R.id.radio_24).performClick()
        idleUntil { AppPreferences.preferences!!.getString("epg_time_shift", "") == "+2" }
        val (title, time) = guideRows().first()
        // The stored listing is matched by title with the dash that the rows add, among the
        // listings stored under news.one.
        val listing = StreamDataBase(app, ParentalControlDataBase(app)).getEpgListings("news.one").first { "-" + it.title == title }
        // The imported start carries its own zone offset (the Z pattern), so parsing gives an
        // absolute time before the same two-hour shift is added.
        val start = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(listing.externalStartTimeStamp!!)!!.time
        assertTrue(time, time.startsWith(SimpleDateFormat("HH:mm", Locale.US).format(start + 2 * 3_600_000L) + "-"))
    }

    @Test
    fun aMovieDownloadsThroughTheDownloadManager() {
        // Both storage permissions are granted so the download is not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val detail = start<MovieDetailActivity>(Intent(app, MovieDetailActivity::class.java).putExtra("model", movie()).putExtra("type", "movie"))
        detail.findViewById<View>(R.id.ll_download).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the dialog button's posted work before the download manager is read.
        shadowOf(Looper.getMainLooper()).idle()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one request is enqueued for the single confirm.
        assertEquals(1, downloads.requestCount)
        // The request id is not exposed to the test, so the first id from 0 to 9 that the shadow
        // holds a request for is used.
        val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals("$url/movie/demo/demo123/201.mp4", request.uri.toString())
        // The file takes the movie's title plus its extension, under a Downloads folder.
        assertTrue(request.destination.path, request.destination.path!!.endsWith("/Downloads/The Long Run.mp4"))
    }

    @Test
    fun liveTvIsRecordedToATsFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val player = start<StreamLivePlayerActivity>(play(channel(), "1", "live"))
        // Opens the recording dialog from the controls, fills in a name and a duration of "1" and
        // confirms, then waits for the file to reach full size.
        fun record(name: String): File {
            player.findViewById<PlayerView>(R.id.playerView).showController()
            player.findViewById<View>(R.id.exo_recording).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<EditText>(R.id.et_file_name).setText(name)
            dialog.findViewById<EditText>(R.id.et_duration).setText("1")
            dialog.findViewById<View>(R.id.btn_positive).performClick()
            // The wait ends once the .ts file in the recording directory holds 188 * 1024 = 192512
            // bytes.
            return File(MediaUtils.getRecordingDirectory(), "$name.ts").also { file -> idleUntil { file.length() == 188L * 1024 } }
        }
        assertEquals(188L * 1024, record("news").length())
        // A new recording starts only once recording_current_status reads completed.
        playUntil(70) { AppPreferences.preferences!!.getString("recording_current_status", "") == "completed" } // its minute passes
        // The second recording must reach the same full size as the first.
        assertEquals(188L * 1024, record("sport").length())
    }

    @Test
    fun aRecordingIsListedAndPlaysInTheFilePlayer() {
        // One file holding 188 bytes and one empty file; only the non-empty file is expected in
        // the list.
        val recording = File(MediaUtils.getRecordingDirectory(), "news.ts").apply { writeBytes(ByteArray(188)) }
        File(MediaUtils.getRecordingDirectory(), "empty.ts").createNewFile()
        val screen = start<RecordingActivity>(Intent(app, RecordingActivity::class.java))
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { rows.adapter != null }
        // Just one row, for the non-empty file.
        assertEquals(1, rows.adapter!!.itemCount)
        // Two seconds of looper time pass before the tap, so the screen's delayed work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        row(rows, 0).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(FilePlayerActivity::class.java.name, started.component!!.className)
        val model = started.getParcelableExtra<com.velbevel.ndplayer.models.FileModel>("model")
        // The file player receives the recording's absolute path in its FileModel.
        assertEquals(recording.absolutePath, model!!.path)
    }

    @Test
    fun anEpisodePlaysInTheBuiltInPlayer() {
        // Episodes are built in memory with only an id, a title and an extension set.
        val episodes = arrayListOf("3011" to "Moving Day", "3012" to "The Fence").map { (id, name) ->
            com.velbevel.devplayer.models.EpisodeSeasonModel().apply { this.id = id; title = name; containerExtension = "mp4" }
        }
        val list = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // playEpisode is given the tapped episode, the whole episode list and the series as stored
        // by the import.
        StreamUrls.playEpisode(list, episodes[1], ArrayList(episodes), load("get_series", "series").first { it.name == "Quiet Street" })
        val player = start<StreamPlayerActivity>(shadowOf(list).nextStartedActivity)
        val view = player.findViewById<PlayerView>(R.id.playerView)
        idleUntil { view.player != null }
        // Episode addresses use the series path and the episode's own id, 3012.mp4, not the
        // series' stream id.
        assertEquals("$url/series/demo/demo123/3012.mp4", playing(view))
        assertEquals("The Fence", player.findViewById<TextView>(R.id.exo_title).text.toString())
    }

    /** A long press on the first movie of Action: the stream options' list and the screen. */
    private fun movieOptions(): Pair<android.widget.ListView, android.app.Activity> {
        // Called for its side effect: it stores the movie streams that the category screen lists.
        movie()
        // Category 10 with stream type movie, the category the movie is filed under.
        val action = com.velbevel.devplayer.models.CategoryModel().apply { categoryId = "10"; categoryName = "Action"; streamType = "movie" }
        val screen = start<com.velbevel.devplayer.activities.StreamFragmentActivity>(
            Intent(app, com.velbevel.devplayer.activities.StreamFragmentActivity::class.java).putExtra("model", action))
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // childCount is above zero only once the rows are bound and laid out.
        idleUntil { rows.childCount > 0 }
        rows.getChildAt(0).performLongClick()
        // The options appear in a PopupWindow; optionList searches its content for the ListView,
        // and !! fails if there is none.
        return optionList(shadowOf(app).latestPopupWindow.contentView)!! to screen
    }

    /**
     * Each adapter item is a MenuItem, so options are identified by menu id, not by position or
     * text.
     */
    private fun itemIds(list: android.widget.ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as android.view.MenuItem).itemId }

    @Test
    fun withoutVlcTheOptionsOfferToInstallIt() {
        val (options, screen) = movieOptions()
        // indexOf gives the option's position in the list, or -1 if it is not offered.
        options.performItemClick(null, itemIds(options).indexOf(R.id.play_with_vlc), 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The option leads to ExternalPlayerActivity, which starts nothing while no such app is
        // installed and shows a dialog instead.
        val launcher = start<com.velbevel.devplayer.activities.ExternalPlayerActivity>(shadowOf(screen).nextStartedActivity)
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the dialog opens the store's details page for the missing app.
        assertEquals("market://details?id=org.videolan.vlc", shadowOf(launcher).nextStartedActivity.dataString)
    }

    @Test
    fun withoutPlayServicesTheOptionsOfferNoCast() {
        val shown = itemIds(movieOptions().first)
        assertTrue(R.id.play_with_vlc in shown)
        // The cast option is left out in this environment, while the external player option stays.
        assertFalse(R.id.play_with_cast in shown)
    }

    /**
     * Depth-first search: a ListView is returned at once, a ViewGroup's children are searched in
     * order, and any other view gives null.
     */
    private fun optionList(view: View): android.widget.ListView? = view as? android.widget.ListView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { optionList(group.getChildAt(it)) } }
}
