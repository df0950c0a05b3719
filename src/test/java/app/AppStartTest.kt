package app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.velbevel.devplayer.activities.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The program's start, as the launcher does it: the launcher activity of the manifest, then each
 * screen that it hands on to. `mvn test -Dtest=AppStartTest` prints the screens and the texts that
 * the last one shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun aNewInstallReachesTheLoginChoice() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, intent).setup().get()
            println("screen: " + type.simpleName)
            intent = shadowOf(screen).nextStartedActivity
        }
        println(texts(screen!!.window.decorView).joinToString("\n", "shows:\n"))
        assertEquals(WelcomeActivity::class.java, screen.javaClass)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
