package app.jobs

import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import com.velbevel.devplayer.activities.AppActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds, for at most seconds; whether it came to hold. */
fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/** The string setting id, as the app reads it (AppActivity.appContext), set to value; restore: AppActivity.mApp = the real app. */
fun pointSettingAt(id: Int, value: String) {
    val app = RuntimeEnvironment.getApplication()
    val res = app.resources
    @Suppress("DEPRECATION")
    val setting = object : Resources(res.assets, res.displayMetrics, res.configuration) {
        override fun getString(asked: Int): String = if (asked == id) value else res.getString(asked)
    }
    val context = object : ContextWrapper(app) {
        override fun getResources(): Resources = setting
    }
    AppActivity.mApp = object : AppActivity() {
        override fun getApplicationContext() = context
    }
}

/**
 * Plays on: runs the main looper with the clock moving on (the players' clock) in 100 ms steps, for at
 * most seconds of it, until done() holds; whether it came to hold.
 */
fun playUntil(seconds: Int = 30, done: () -> Boolean): Boolean {
    repeat(seconds * 10) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(10)
    }
    return done()
}
