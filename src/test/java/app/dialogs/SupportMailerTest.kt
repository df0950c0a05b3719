/*
 * Checks the intent that SupportMailer.sendSupportEmail starts for each value of its flag. The
 * intent must be a chooser wrapping an ACTION_SEND mail with one recipient, a subject chosen by
 * the flag followed by " - " and the app name, and a body containing the version text.
 */
package app.dialogs

import android.app.Activity
import android.content.Intent
import com.velbevel.hydrapro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportMailerTest {

    @Test
    fun sendSupportEmailOpensAChooserWhoseSubjectFollowsTheProblem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val appName = activity.getString(R.string.app_name)
        for ((loginProblem, subject) in listOf(true to R.string.login_problem, false to R.string.app_support)) {
            SupportMailer.sendSupportEmail(activity, loginProblem)

            // nextStartedActivity removes what it returns, so the second round reads the second
            // call's chooser and not the first one again.
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, email.action)
            assertEquals("support@player-mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
            assertEquals(activity.getString(subject) + " - " + appName, email.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("App v1.0"))
        }
    }
}
