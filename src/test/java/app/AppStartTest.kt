/*
 * Robolectric tests that follow the launch as a chain. start() builds the launcher activity, takes
 * the first activity it started, builds that one, and repeats until a screen starts nothing, then
 * returns the last screen. The tests check where the chain ends for a new install, for the terms
 * dialog and for an account saved in PrefsHolder. texts() and picture() only report on the final
 * screen and decide no assertion.
 */
package app

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import app.prefs.PrefsHolder
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.TermsConditionActivity
import com.velbevel.devplayer.activities.WelcomeActivity
import com.velbevel.hydrapro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The program's start, as a phone does it: the Application, then the launcher's intent, then each
 * screen that one hands on to. `mvn test -Dtest=AppStartTest` prints the screens and the texts that
 * the last one shows, and leaves a picture of it in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun aNewInstallReachesTheLoginChoice() {
        val screen = start()
        println(texts(screen.window.decorView).joinToString("\n", "shows:\n"))
        // runCatching keeps a failure to draw or write the PNG from failing the test; only the
        // class assertion below counts.
        runCatching { picture(screen.window.decorView, File("target/start-screen.png")) }
            .onFailure { println("no picture: $it") }
        assertEquals(WelcomeActivity::class.java, screen.javaClass)
    }

    @Test
    fun aNewInstallAcceptsTheTermsFirst() {
        val screen = start()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_positive).performClick() // the box unchecked: the dialog stays
        assertEquals(screen.getString(R.string.accept_terms_error), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.tv_terms).performClick()
        // The terms link only records a start request. Building TermsConditionActivity from that
        // intent lets the test check the asset its web view loads.
        val terms = Robolectric.buildActivity(TermsConditionActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        dialog.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertFalse(dialog.isShowing)
        start()
        assertEquals(1, ShadowDialog.getShownDialogs().size) // accepted: the next start asks no more
    }

    @Test
    fun withAnAccountSavedItStaysOnTheDashboard() {
        // commit() writes synchronously, so the account is stored before start() runs the chain
        // that reads it.
        PrefsHolder.editor!!.putString("username", "demo").putString("password", "demo123")
            .putString("url", "http://localhost:1").commit()
        assertEquals(DashboardActivity::class.java, start().javaClass)
    }

    private fun start(): Activity {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup() takes the activity through create, start, resume and visible, so whatever
            // its startup launches is already recorded.
            screen = Robolectric.buildActivity(type, intent).setup().get()
            println("screen: " + type.simpleName)
            // nextStartedActivity removes and returns the oldest recorded start. Only each
            // screen's first start is followed, and null ends the loop.
            intent = shadowOf(screen).nextStartedActivity
        }
        return screen!!
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree, so
     * GONE and INVISIBLE branches print nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The visible views' backgrounds (plain colours) and texts, where the layout placed them. */
    private fun picture(root: View, file: File) {
        // The image is at least 1 by 1 because BufferedImage rejects a zero size, which a decor
        // view that was never laid out would report.
        val image = BufferedImage(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        // x and y are absolute: each child is drawn at its parent's position plus its own left and
        // top. A child at left 16 inside a parent at x 40 starts at x 56. Scrolling and transforms
        // are ignored.
        fun draw(view: View, x: Int, y: Int) {
            if (view.visibility != View.VISIBLE) return
            (view.background as? ColorDrawable)?.let { g.color = Color(it.color, true); g.fillRect(x, y, view.width, view.height) }
            if (view is TextView && !view.text.isNullOrBlank()) {
                g.color = Color(view.currentTextColor, true)
                g.drawRect(x, y, view.width - 1, view.height - 1)
                // The text starts after the left padding, with its baseline at half the height;
                // the view's font and size are not used.
                g.drawString(view.text.toString(), x + view.paddingLeft, y + view.height / 2)
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) view.getChildAt(i).let { draw(it, x + it.left, y + it.top) }
        }
        draw(root, 0, 0)
        ImageIO.write(image, "png", file)
    }
}
