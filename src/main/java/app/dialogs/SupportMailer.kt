/*
 * Opens an email chooser addressed to the support mailbox. The subject depends on whether the
 * problem is a login problem, and the body carries the OS release, app version and device brand
 * and model.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.velbevel.hydrapro.R

object SupportMailer {
    fun sendSupportEmail(context: Context, isLoginProblem: Boolean) {
        val to = arrayOf("support@player-mail.example")
        val appName = context.getString(R.string.app_name)
        try {
            // The version comes from the app's own package info, and a lookup failure is caught
            // below.
            val versionName = context.packageManager
                .getPackageInfo(context.packageName, 0).versionName
            val body = "${context.getString(R.string.help)} (${Build.VERSION.RELEASE}\n  App v$versionName\n Device: ${Build.BRAND}, ${Build.MODEL}"
            val email = Intent(Intent.ACTION_SEND).apply {
                // This MIME type limits the chooser to apps that handle email.
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, to)
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    if (isLoginProblem) context.getString(R.string.login_problem) + " - " + appName
                    else context.getString(R.string.app_support) + " - " + appName
                )
                putExtra(Intent.EXTRA_TEXT, body)
            }
            // Exceptions from building or launching the intent are only printed and are not passed
            // to the caller.
            context.startActivity(Intent.createChooser(email, "Send email:"))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
