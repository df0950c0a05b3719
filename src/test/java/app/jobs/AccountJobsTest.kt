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

/** Section A of the jobs: accounts and profiles, against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private val server = ProviderServer.start(Path.of("stubs/provider/catalogue.txt"), 0)
    private val base = "http://localhost:" + server.port()

    @After
    fun stop() = server.stop()

    /** Runs the main looper until the screen starts another one (the network runs off it). */
    private fun nextScreen(activity: Activity): Intent {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no screen started")
    }

    @Test
    fun job1_logInWithAnXtreamAccount() {
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        val form = activity.supportFragmentManager.fragments.single() as LoginFragment
        activity.findViewById<EditText>(R.id.et_p1).setText("demo")
        activity.findViewById<EditText>(R.id.et_p2).setText("demo123")
        activity.findViewById<View>(R.id.btn_positive).performClick()
        // past the licence check (Dialogs.isAppKeyValid), with the form's values
        form.viewModel.tryLogin(false, base)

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
        activity.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(activity.getString(R.string.required), username.error)
        username.setText("demo")
        activity.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(activity.getString(R.string.required), password.error)

        activity.findViewById<View>(R.id.ic_eyes).performClick()
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
    }

    @Test
    fun job2_addAnM3uPlaylistProfile() {
        val activity = Robolectric.buildActivity(M3uLoginActivity::class.java).setup().get()
        val url = "$base/get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
        activity.findViewById<EditText>(R.id.et_p3).setText(url)
        activity.findViewById<View>(R.id.btn_negative).performClick()

        assertEquals(MultiUserActivity::class.java.name, nextScreen(activity).component!!.className)
        val profile = AppDataStore(activity).users.single()
        assertEquals(url, profile.p3)
        assertEquals("xtream code m3u", profile.type)
    }
}
