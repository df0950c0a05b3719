package app.jobs

import android.os.Looper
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
