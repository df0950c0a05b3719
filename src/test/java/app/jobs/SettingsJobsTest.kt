/*
 * Checks the settings, theme, language, terms, About, update-check and other-apps screens under
 * Robolectric, by clicking their controls and reading back what lands in the
 * xtreamplayerPreference_helper preferences or which Intent the screen starts. views collects
 * every view of one class from a tree, and clickRow lays out the About menu and clicks the row
 * around a given title. Settings are checked by reopening the screen, so what one activity writes
 * must be read by a new one. The update test starts two ProviderServer instances, one from the
 * stub catalogue and one from a copy with a newer version, and points the update server setting at
 * each in turn.
 */
package app.jobs

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.OtherAppActivity
import org.junit.Assert.assertFalse
import android.widget.RadioButton
import android.widget.RadioGroup
import app.prefs.AppPreferences
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.SettingActivity
import com.velbevel.devplayer.activities.TermsConditionActivity
import com.velbevel.devplayer.activities.ThemeActivity
import com.velbevel.hydrapro.R
import com.velbevel.devplayer.activities.AppActivity
import provider.ProviderServer
import java.nio.file.Files
import java.nio.file.Path
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 44-46 (settings, theme, language) and 59-62 (about, update, other apps, terms). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * Read from the current application each time, since each test has its own; the screens under
     * test are expected to write to this file.
     */
    private val helperPrefs get() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("xtreamplayerPreference_helper", Context.MODE_PRIVATE)

    /**
     * Runs all work already posted to the main looper, so the click handlers' writes are finished
     * before they are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A view of the type is returned alone and its children are not searched; a ViewGroup's
     * children are searched in order, and anything else gives an empty list.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }

    // every setting that the screen changes is read back when the screen opens again
    @Test
    fun generalSettingsAreKeptWhenTheScreenReopens() {
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val boxes = views(first.window.decorView, CheckBox::class.java).filter { it !is RadioButton }
        // Every box is toggled once, with idle after each so its listener's write finishes before
        // the next click.
        boxes.forEach { it.performClick(); idle() }
        // Records each box's state after the click, so the reopened screen is compared with
        // whatever it became, checked or not.
        val changed = boxes.associate { it.id to it.isChecked }
        // One button per group; all of them must come back checked on the reopened screen.
        val radios = listOf(R.id.radio_24, R.id.radio_software_decoder, R.id.radio_m3u8, R.id.radio_cast_ts,
            R.id.radioOtherCast, R.id.radio_external, R.id.radioLiveVertically, R.id.radioMovieOnlyCat, R.id.radioSeriesHorizontally)
        radios.forEach { first.findViewById<RadioButton>(it).performClick(); idle() }
        // radio_m3u8 stores the live format as the string .m3u8.
        assertEquals(".m3u8", helperPrefs.getString("live_format", null))

        // A new activity, so every state it shows is read back from the stored preferences.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Resource entry names serve as assertion messages, so a failure names the control.
        val names = { id: Int -> again.resources.getResourceEntryName(id) }
        changed.forEach { (id, checked) -> assertEquals(names(id), checked, again.findViewById<CheckBox>(id).isChecked) }
        radios.forEach { assertTrue(names(it), again.findViewById<RadioButton>(it).isChecked) }
    }

    // a theme picked on ThemeActivity is stored and the screen opens with it checked
    @Test
    fun themeChoiceIsStored() {
        val screen = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        screen.findViewById<RadioButton>(R.id.radio_theme2).performClick()
        idle()
        // The theme is stored as the int 2 under themes; 0 is only the default returned when
        // nothing is stored.
        assertEquals(2, helperPrefs.getInt("themes", 0))
        val again = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        assertTrue(again.findViewById<RadioButton>(R.id.radio_theme2).isChecked)
    }

    // a language picked is stored, applied, and back goes to the dashboard
    @Test
    fun languageChoiceIsStoredAndBackRestartsTheDashboard() {
        val controller = Robolectric.buildActivity(AppLanguageActivity::class.java).setup()
        val screen = controller.get()
        val group = screen.findViewById<RadioGroup>(R.id.rg_language)
        group.findViewById<RadioButton>(2).performClick() // the third language, "fr"
        idle()
        // The language is stored as its code.
        assertEquals("fr", helperPrefs.getString("language", null))
        // It is also applied: the activity's resources now use the fr locale.
        assertEquals("fr", screen.resources.configuration.locales[0].language)
        screen.onBackPressed()
        // Back starts the dashboard anew so it picks up the language.
        assertEquals(DashboardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    // the terms screen shows the terms file from the app's assets
    @Test
    fun termsScreenLoadsTheBundledTerms() {
        val screen = Robolectric.buildActivity(TermsConditionActivity::class.java).setup().get()
        val web = views(screen.window.decorView, WebView::class.java).single()
        // Robolectric's WebView shadow records the last URL loaded instead of rendering it.
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(web).lastLoadedUrl)
        // Reading the asset itself makes the test fail if the file is missing from the assets.
        assertTrue(screen.assets.open("terms_and_conditions.html").reader().readText().contains("<html"))
    }

    /** Clicks the row of the About screen's menu that shows title. */
    private fun clickRow(screen: Activity, title: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // A raw 0 is an UNSPECIFIED height spec, so the list measures to the full height of its
        // rows and lays all of them out, not only those that fit a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, list.measuredHeight)
        val text = views(list, TextView::class.java).first { it.text.toString() == title }
        // Climbs from the text through its parents to the row with id rlOuter, which takes the
        // click; first throws if no such parent exists.
        generateSequence(text as View) { it.parent as? View }.first { it.id == R.id.rlOuter }.performClick()
    }

    // the About screen shares the app's store link and opens the update check
    @Test
    fun aboutSharesTheAppAndOpensTheUpdateCheck() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        clickRow(about, about.getString(R.string.recommended_to_friends))
        val share = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text contains the store link with the app's own id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.velbevel.hydrapro"))
        clickRow(about, about.getString(R.string.check_update))
        assertEquals(AppUpdateActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
    }

    // the update check asks the update server's latest version: the one running is up to date, a newer one is offered
    @Test
    fun updateCheckComparesTheUpdateServersLatestVersion() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        clickRow(about, about.getString(R.string.check_update))
        val catalogue = Path.of("stubs/provider/catalogue.txt")
        // A temporary copy of the catalogue with the update version raised from 1.0 to 1.1 serves
        // the newer release.
        val newer = Files.writeString(Files.createTempFile("catalogue", ".txt"), Files.readString(catalogue).replace("update|version=1.0", "update|version=1.1"))
        // The static AppActivity.mApp is saved here and put back in finally, so later tests see
        // the same value whatever this one does.
        val real = AppActivity.mApp!!
        // Both servers run at once, each on its own free port.
        val servers = listOf(ProviderServer.start(catalogue, 0), ProviderServer.start(newer, 0))
        try {
            // The first server offers version 1.0, the running one, so the check reports up to
            // date.
            pointSettingAt(R.string.update_server, "http://localhost:" + servers[0].port())
            val screen = Robolectric.buildActivity(AppUpdateActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
            val title = screen.findViewById<TextView>(R.id.text_title)
            // waitFor returns whether the condition held; the hidden progress bar marks the
            // check's end.
            assertTrue(waitFor { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE })
            assertEquals(screen.getString(R.string.you_are_up_to_date), title.text.toString())

            pointSettingAt(R.string.update_server, "http://localhost:" + servers[1].port())
            // btn_positive runs the check again, now against the server offering 1.1.
            screen.findViewById<View>(R.id.btn_positive).performClick()
            assertTrue(waitFor { title.text.toString() == screen.getString(R.string.new_update_available) })
            // The description starts with V, the new version and a space.
            assertTrue(screen.findViewById<TextView>(R.id.text_description).text.startsWith("V1.1 "))
        } finally {
            AppActivity.mApp = real
            // Both servers are stopped even when an assertion fails.
            servers.forEach { it.stop() }
        }
    }

    // About's "other apps" lists them, each opening its own store page
    @Test
    fun otherAppsOpenTheirOwnStorePages() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        clickRow(about, about.getString(R.string.other_application))
        val other = Robolectric.buildActivity(OtherAppActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        other.findViewById<View>(R.id.tvInstallMediaPlayer).performClick()
        // Each install link's data ends with its own app's name part, so the two links differ.
        assertTrue(shadowOf(other).nextStartedActivity.dataString!!.endsWith("videoplayer"))
        other.findViewById<View>(R.id.tvInstallDiary).performClick()
        assertTrue(shadowOf(other).nextStartedActivity.dataString!!.endsWith("diary"))
    }
}
