/*
 * Robolectric tests of the account flows: logging in, adding, picking, editing and deleting saved
 * profiles, account info, logout, exit, and catalogue and guide downloads. Every test gets its own
 * local HTTP server fed from catalogue.txt, and logins point at its base URL. Network answers
 * arrive off the main thread, so nextScreen and idleUntil alternate running the main looper with
 * waiting until a screen starts or a condition holds. Where a screen's work waits behind the
 * app-key check, the test calls the step after it on the view model itself, with the values the
 * form would pass.
 */
package app.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.EditText
import app.category.LoginFragment
import app.data.AppDataStore
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import com.velbevel.devplayer.activities.EnterActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.M3uLoginActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.hydrapro.R
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.data.ParentalControlDataBase
import app.data.StreamDataBase
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.EditProfileActivity
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.EditProfileViewModel
import app.category.ProfileFragment
import app.dialogs.AppConstants
import app.dialogs.StreamUrls
import com.velbevel.devplayer.activities.AccountInfoActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.activities.SettingActivity
import java.security.Permission
import org.junit.Assert.assertThrows
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import provider.ProviderServer
import java.nio.file.Path

/** Section A of the jobs: accounts and profiles, against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * The server is created per test, since JUnit makes a new instance for each one. base is built
     * from the port the server reports rather than a fixed one.
     */
    private val server = ProviderServer.start(Path.of("stubs/provider/catalogue.txt"), 0)
    private val base = "http://localhost:" + server.port()

    @After
    fun stop() {
        server.stop()
        AppConstants.currentSection = 0 // the dashboard's section is kept in a static
    }

    /** The session that a login of demo leaves (UserRepositoryImpl's login) and the catalogue steps done. */
    private fun signIn() {
        // apply() updates the in-memory preferences at once, so screens built right after this
        // read the session even before it reaches disk.
        PrefsHolder.editor!!.putString("username", "demo").putString("password", "demo123").putString("url", base).apply()
        // downloadTheCatalogueAfterLogin overwrites these with false and "0" to make
        // ImportActivity fetch everything, and refreshAllData expects a refresh to set exactly
        // those values.
        AppPreferences.editor!!.putBoolean("userLogin", true).putString("login_type", "xtream code api")
            .putBoolean("movieCategoryApiStatus", true).putBoolean("movieDataApiStatus", true)
            .putString("seriesCategoryId", "1").putString("seriesStreamId", "1")
            .putString("liveCategoryId", "1").putString("liveStreamId", "1").apply()
    }

    /** The dashboard of a signed-in account with its "more" section (ProfileFragment) shown. */
    private fun moreSection(): Pair<DashboardActivity, ProfileFragment> {
        signIn()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.ll_more).performClick()
        // Idling runs anything the click queued on the main looper, so currentFragment is already
        // the ProfileFragment when read.
        shadowOf(Looper.getMainLooper()).idle()
        // Drops whatever the dashboard started while being created, so nextScreen later returns
        // only what the tapped entry starts.
        shadowOf(dashboard).clearNextStartedActivities()
        return dashboard to dashboard.currentFragment as ProfileFragment
    }

    /** Taps the entry of the "more" menu with this key. */
    private fun tapMenu(profile: ProfileFragment, key: String) {
        val list = profile.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // An unknown key gives -1, for which no holder is found, so the !! below fails the test.
        val position = profile.menuItems.indexOfFirst { it.key == key }
        list.scrollToPosition(position)
        // A row off screen has no holder until it is scrolled into view and laid out; idling runs
        // that layout pass.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rlOuter).performClick()
    }

    /** What ImportActivity runs past its licence check (AppValidator.isAppKeyValid): the first step not done. */
    private fun importPastTheCheck(activity: ImportActivity) = activity.getViewModel().apply {
        // The counters and status are set by hand because the code that normally sets them runs
        // before the check this helper skips.
        responseCount = 0
        requestCount = 1
        importStatus.value = movieCategoriesStep
        loadCategories(movieCategoriesStep)
    }

    /** Runs the main looper until the screen starts another one (the network runs off it). */
    private fun nextScreen(activity: Activity): Intent {
        // Waits at most 200 rounds of 25 ms, about five seconds. Each round first runs queued
        // main-looper tasks, so results posted back from network threads are handled.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // repeat is inline, so this return leaves nextScreen itself with the intent.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no screen started")
    }

    private fun idleUntil(condition: () -> Boolean) {
        if (!waitFor(5, condition)) throw AssertionError("condition not reached")
    }

    private fun saveProfile(name: String, url: String, type: String, username: String = "", password: String = "") {
        // Writes the row straight into AppDataStore, so the profile screens start with a known
        // profile without going through a login form.
        AppDataStore(RuntimeEnvironment.getApplication()).addUser(MultiUserDBModel().also {
            it.name = name; it.p1 = username; it.p2 = password; it.p3 = url; it.type = type
        })
    }

    /** Taps the item of the popup menu shown last (the newest window's list). */
    private fun choose(itemId: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        // A popup menu's list lives in its own window, not among the activity's views, so the
        // newest root in WindowManagerGlobal's private mViews is searched.
        val windows = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val list = ReflectionHelpers.getField<List<View>>(windows, "mViews").last().let(::findList)!!
        // The position is found by item id, so the menu's order does not matter; first() throws
        // when the id is missing.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }, 0)
    }

    /**
     * Returns the first ListView found depth-first in child order, or null when the tree holds
     * none.
     */
    private fun findList(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }

    /** The profiles screen with its first row shown. */
    private fun profiles(): Pair<MultiUserActivity, View> {
        val activity = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The rows may appear only after setup returns, so the helper waits for the first child
        // before handing it out.
        idleUntil { list.childCount > 0 }
        return activity to list.getChildAt(0)
    }

    @Test
    fun logInWithAnXtreamAccount() {
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        val form = activity.supportFragmentManager.fragments.single() as LoginFragment
        activity.findViewById<EditText>(R.id.et_p1).setText("demo")
        activity.findViewById<EditText>(R.id.et_p2).setText("demo123")
        activity.findViewById<View>(R.id.btn_positive).performClick()
        // past the licence check (Dialogs.isAppKeyValid), with the form's values
        form.viewModel.tryLogin(false, base)

        // The started screen and the stored session show that the values typed into the form
        // reached the login.
        assertEquals(ImportActivity::class.java.name, nextScreen(activity).component!!.className)
        assertEquals("demo", PrefsHolder.preferences!!.getString("username", null))
        assertEquals(base, PrefsHolder.preferences!!.getString("url", null))
        assertTrue(AppPreferences.preferences!!.getBoolean("userLogin", false))
    }

    @Test
    fun loginFormMarksTheFirstEmptyFieldAndTheEyeShowsThePassword() {
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        val username = activity.findViewById<EditText>(R.id.et_p1)
        val password = activity.findViewById<EditText>(R.id.et_p2)
        // With both fields empty only the username is marked. The password is checked once the
        // username is filled, as the second click shows.
        activity.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(activity.getString(R.string.required), username.error)
        username.setText("demo")
        activity.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(activity.getString(R.string.required), password.error)

        activity.findViewById<View>(R.id.ic_eyes).performClick()
        // HideReturnsTransformationMethod shows the typed characters, so the eye has switched the
        // field to visible.
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
    }

    @Test
    fun loginTriesTheNextServerAndRefusesAnExpiredOrUnknownAccount() {
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        val form = activity.supportFragmentManager.fragments.single() as LoginFragment
        // Both users get the password lapsed123. lapsed must meet the expired-account message, and
        // demo the invalid-credentials one.
        for ((user, message) in listOf("lapsed" to R.string.account_expire, "demo" to R.string.validation_un_pw_error)) {
            form.viewModel.currentUser.apply { p1 = user; p2 = "lapsed123" }
            // retryIndex goes back to 0 each round so the address list is walked from its first
            // entry again.
            form.viewModel.retryIndex = 0
            // Nothing is expected to answer on port 1, so the toast can only come after the login
            // moved on to the second address.
            form.viewModel.tryLogin(false, "http://localhost:1, $base")
            idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(message) }
            // Clears the recorded toasts so the next round's wait sees only its own.
            ShadowToast.reset()
        }
        // Refused logins start no screen and leave PrefsHolder without a username.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(null, PrefsHolder.preferences!!.getString("username", null))
    }

    @Test
    fun loginWithSaveStoresTheProfileOnceThenShowsTheProfiles() {
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        val form = activity.supportFragmentManager.fragments.single() as LoginFragment
        form.viewModel.currentUser.apply { name = "Living room"; p1 = "demo"; p2 = "demo123" }
        form.viewModel.tryLogin(true, base)
        assertEquals(MultiUserActivity::class.java.name, nextScreen(activity).component!!.className)
        idleUntil { AppDataStore(activity).users.isNotEmpty() } // saved just after the screen is started

        // The same values again must be refused as a duplicate: one stored profile, the
        // profile_exist toast, and still no username in PrefsHolder, since a saving login opens no
        // session.
        form.viewModel.tryLogin(true, base)
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.profile_exist) }
        assertEquals(listOf("xtream code api"), AppDataStore(activity).users.map { it.type })
        assertEquals(null, PrefsHolder.preferences!!.getString("username", null))
    }

    @Test
    fun addAnM3uPlaylistProfile() {
        val activity = Robolectric.buildActivity(M3uLoginActivity::class.java).setup().get()
        val url = "$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
        activity.findViewById<EditText>(R.id.et_p3).setText(url)
        // On this screen btn_negative adds the playlist. The URL is stored whole as p3, together
        // with the playlist type.
        activity.findViewById<View>(R.id.btn_negative).performClick()

        assertEquals(MultiUserActivity::class.java.name, nextScreen(activity).component!!.className)
        val profile = AppDataStore(activity).users.single()
        assertEquals(url, profile.p3)
        assertEquals("xtream code m3u", profile.type)
    }

    @Test
    fun pickASavedProfileAndLogIn() {
        saveProfile("Living room", base, "xtream code api", "demo", "demo123")
        val (activity, row) = profiles()
        row.performClick()

        assertEquals(ImportActivity::class.java.name, nextScreen(activity).component!!.className)
        assertEquals("demo", PrefsHolder.preferences!!.getString("username", null))
        // saveProfile stored no status, so Active can only come from the server's login answer.
        assertEquals("Active", PrefsHolder.preferences!!.getString("status", null))
        assertTrue(AppPreferences.preferences!!.getBoolean("userLogin", false))
    }

    @Test
    fun aPlaylistProfileThatDoesNotAnswerStaysOnTheProfiles() {
        // With the password wrong, the server is expected to refuse the playlist. The screen shows
        // url_not_valid and neither starts another screen nor finishes.
        saveProfile("Playlist", "$base/get.php?username=demo&password=wrong&type=m3u_plus&output=ts", "xtream code m3u")
        val (activity, row) = profiles()
        row.performClick()

        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.url_not_valid) }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun editAProfile() {
        saveProfile("Living room", base, "xtream code api", "demo", "demo123")
        val (activity, row) = profiles()
        row.performLongClick()
        choose(R.id.edit)
        // Choosing edit starts EditProfileActivity for a result. Its request intent builds that
        // activity here and later carries the result back.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, request).setup().get()
        edit.findViewById<EditText>(R.id.et_name).setText("Kitchen")
        edit.findViewById<View>(R.id.btn_positive).performClick()
        // past the licence check (Dialogs.isAppKeyValid): the profile with the form's values saved
        @Suppress("DEPRECATION")
        val profile = request.getParcelableExtra<MultiUserDBModel>("model")!!.also {
            it.name = edit.findViewById<EditText>(R.id.et_name).text.toString()
        }
        ViewModelProvider(edit)[EditProfileViewModel::class.java].updateProfile(profile)
        // Delivers RESULT_OK to MultiUserActivity as if the edit screen had finished; its list is
        // then expected to show the new name.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent())

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.getChildAt(0)?.findViewById<TextView>(R.id.tvName)?.text == "Kitchen" }
        assertEquals(listOf("Kitchen"), AppDataStore(activity).users.map { it.name })
    }

    // editing a playlist profile: its hidden p1/p2 are not asked for; saving stops at the licence check
    @Test
    fun editAPlaylistProfileStopsAtTheLicenceCheck() {
        saveProfile("Playlist", "$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts", "xtream code m3u")
        val (activity, row) = profiles()
        row.performLongClick()
        choose(R.id.edit)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        assertEquals(View.GONE, edit.findViewById<View>(R.id.et_p1).visibility)
        edit.findViewById<EditText>(R.id.et_name).setText("Kitchen")
        edit.findViewById<View>(R.id.btn_positive).performClick()

        // No error on the hidden field, the screen still open and the stored name unchanged
        // together show that the save went no further.
        assertEquals(null, edit.findViewById<EditText>(R.id.et_p1).error)
        assertEquals(false, edit.isFinishing)
        assertEquals(listOf("Playlist"), AppDataStore(activity).users.map { it.name })
    }

    @Test
    fun deleteAProfile() {
        saveProfile("Living room", base, "xtream code api", "demo", "demo123")
        val (activity, row) = profiles()
        row.performLongClick()
        choose(R.id.delete)
        // Delete asks first. btn_yes of that dialog removes the profile, after which the list's
        // empty view shows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()

        idleUntil { activity.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertTrue(AppDataStore(activity).users.isEmpty())
    }

    @Test
    fun importAnM3uPlaylistOfAChosenProfile() {
        saveProfile("Playlist", "$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts", "xtream code m3u")
        val (profiles, row) = profiles()
        row.performClick()
        val import = nextScreen(profiles)
        // A playlist profile leads to ImportM3uActivity instead of ImportActivity.
        assertEquals(ImportM3uActivity::class.java.name, import.component!!.className)

        val activity = Robolectric.buildActivity(ImportM3uActivity::class.java, import).setup().get()
        // ImportM3uActivity loads the playlist itself, then goes on to the dashboard with
        // login_type set to the playlist kind.
        assertEquals(DashboardActivity::class.java.name, nextScreen(activity).component!!.className)
        assertEquals("xtream code m3u", AppPreferences.preferences!!.getString("login_type", null))
        val streams = StreamDataBase(activity, ParentalControlDataBase(activity))
        assertEquals(6, streams.getStreams("all", "live", null).size)
        assertEquals(listOf("Action", "Comedy", "Documentary"), streams.getCategories("movie", false).map { it.categoryName })
    }

    @Test
    fun accountInfoAndItsRefresh() {
        val (dashboard, profile) = moreSection()
        // iv_next opens AccountInfoActivity, whose username comes from the session that signIn
        // stored.
        profile.requireView().findViewById<View>(R.id.iv_next).performClick()
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java, nextScreen(dashboard)).setup().get()
        assertEquals("demo", info.findViewById<TextView>(R.id.tv_username).text)
        // The refresh asks the server again; status and max connections are then read from its
        // answer.
        info.findViewById<View>(R.id.btn_positive).performClick()

        idleUntil { info.findViewById<TextView>(R.id.tv_account_status).text == "Active" }
        assertEquals("2", info.findViewById<TextView>(R.id.tv_max_connection).text)
    }

    @Test
    fun logOut() {
        val (dashboard, profile) = moreSection()
        tapMenu(profile, "Logout")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()

        val app = RuntimeEnvironment.getApplication()
        // Logout returns to the launcher activity, with the username cleared and userLogin false.
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, nextScreen(dashboard).component)
        assertEquals(null, PrefsHolder.preferences!!.getString("username", null))
        assertEquals(false, AppPreferences.preferences!!.getBoolean("userLogin", true))
    }

    @Test
    fun exitTheApp() {
        saveProfile("Living room", base, "xtream code api", "demo", "demo123")
        val (activity, _) = profiles()
        // Back on the profiles screen asks before leaving; btn_positive of that dialog confirms.
        activity.onBackPressed()
        val yes = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)
        val host = System.getSecurityManager()
        // System.exit would end the test JVM, so checkExit throws instead. The empty
        // checkPermission allows every other check, including restoring host below.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(permission: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        try {
            // The SecurityException's message shows that the click reached System.exit.
            assertEquals("exit", assertThrows(SecurityException::class.java) { yes.performClick() }.message)
        } finally {
            System.setSecurityManager(host)
        }
        // isFinishing is checked after the throw, so the activity was finished no later than the
        // exit call.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadTheCatalogueAfterLogin() {
        signIn()
        // Undoes signIn's markers: false statuses and "0" IDs leave every step to run.
        AppPreferences.editor!!.putBoolean("movieCategoryApiStatus", false).putBoolean("movieDataApiStatus", false)
            .putString("seriesCategoryId", "0").putString("seriesStreamId", "0")
            .putString("liveCategoryId", "0").putString("liveStreamId", "0").apply()
        val activity = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        importPastTheCheck(activity)

        assertEquals(ImportEPGActivity::class.java.name, nextScreen(activity).component!!.className)
        val streams = StreamDataBase(activity, ParentalControlDataBase(activity))
        // Per type: 5 movies, 2 series, 4 live and 2 radio streams, the counts the served
        // catalogue is expected to yield.
        assertEquals(listOf(5, 2, 4, 2), listOf("movie", "series", "live", "radio").map { streams.getStreams("all", it, null).size })
        assertEquals(listOf("Action", "Comedy", "Documentary"), streams.getCategories("movie", false).map { it.categoryName })
    }

    @Test
    fun refreshAllData() {
        val (dashboard, profile) = moreSection()
        tapMenu(profile, "Refresh Data")

        val import = nextScreen(dashboard)
        assertEquals(ImportActivity::class.java.name, import.component!!.className)
        // The refresh resets the markers that downloadTheCatalogueAfterLogin sets by hand, so the
        // series row starts as waiting.
        assertEquals(false, AppPreferences.preferences!!.getBoolean("movieCategoryApiStatus", true))
        assertEquals("0", AppPreferences.getSeriesCategoryId())
        assertEquals("0", AppPreferences.getLiveStreamId())
        val activity = Robolectric.buildActivity(ImportActivity::class.java, import).setup().get()
        assertEquals(activity.getString(R.string.waiting), activity.findViewById<TextView>(R.id.tvSeriesStatus).text)
    }

    @Test
    fun refreshOneSection() {
        val (dashboard, profile) = moreSection()
        profile.viewModel.refreshData(dashboard, "movie") // what a section's drop confirmation runs
        val activity = Robolectric.buildActivity(ImportActivity::class.java, nextScreen(dashboard)).setup().get()
        // Only the movie section is refreshed. Series therefore shows completed before anything
        // runs, and its stream count stays 0 below.
        assertEquals(activity.getString(R.string.completed), activity.findViewById<TextView>(R.id.tvSeriesStatus).text)
        importPastTheCheck(activity)

        assertEquals(ImportEPGActivity::class.java.name, nextScreen(activity).component!!.className)
        assertEquals(activity.getString(R.string.refresh_movie_successfully), ShadowToast.getTextOfLatestToast())
        val streams = StreamDataBase(activity, ParentalControlDataBase(activity))
        assertEquals(listOf(5, 0), listOf("movie", "series").map { streams.getStreams("all", it, null).size })
    }

    @Test
    fun refreshTheGuide() {
        val (dashboard, profile) = moreSection()
        tapMenu(profile, "Refresh Epg")
        val activity = Robolectric.buildActivity(ImportEPGActivity::class.java, nextScreen(dashboard)).setup().get()

        assertEquals(DashboardActivity::class.java.name, nextScreen(activity).component!!.className)
        // The stored load date must equal StreamUrls.currentDate(), and the news.one guide must
        // hold the served programme.
        assertEquals(StreamUrls.currentDate(), AppPreferences.preferences!!.getString("epgdataloadeddate", null))
        val guide = StreamDataBase(activity, ParentalControlDataBase(activity)).getEpgListings("news.one")
        assertTrue(guide.any { it.title == "Morning Report" })
    }

    @Test
    fun aPlaylistLoginAsksForTheGuideAddressFirst() {
        val (dashboard, profile) = moreSection()
        // Switching login_type to the playlist kind after the section is shown makes Refresh Epg
        // ask for a guide address in a dialog first.
        AppPreferences.editor!!.putString("login_type", "xtream code m3u").apply()
        tapMenu(profile, "Refresh Epg")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etUrl).setText("$base/xmltv.php?username=demo&password=demo123")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        val activity = Robolectric.buildActivity(ImportEPGActivity::class.java, nextScreen(dashboard)).setup().get()

        assertEquals(DashboardActivity::class.java.name, nextScreen(activity).component!!.className)
        assertTrue(StreamDataBase(activity, ParentalControlDataBase(activity)).getEpgListings("sport.one").isNotEmpty())
    }

    @Test
    fun setACustomGuideUrl() {
        signIn()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val url = "$base/xmltv.php?username=demo&password=demo123"
        activity.findViewById<EditText>(R.id.editTextEpgUrl).setText(url)
        // The typed URL is stored unchanged under epg_url.
        activity.findViewById<View>(R.id.buttonSaveEPG).performClick()

        assertEquals(url, AppPreferences.preferences!!.getString("epg_url", null))
    }
}
