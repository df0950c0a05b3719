/*
 * Hands a video to an installed external player, chosen by package name, then finishes so that app
 * takes over. onCreate reads the package, display name and video location from the launching
 * intent and checks that the package is installed. It then sends a view intent restricted to that
 * package, first with the location parsed as a URI. If that throws anything other than
 * ActivityNotFoundException, it retries with a content URI built for the location as a local file.
 * Every failure path ends in showInstallDialog, which keeps the activity open until the user picks
 * a button.
 */
package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.velbevel.hydrapro.R
import app.compat.ColorCompat
import java.io.File
import app.ui.FullScreenActivity
import app.ui.TrackSelectionClickListener

class PlayExternalPlayerActivity : FullScreenActivity() {

    private var videoUrl: String? = null
    /**
     * Holds the target player's package, not this app's. Because this field takes the name
     * packageName, code here that needs the app's own package reads it from applicationContext
     * instead.
     */
    @JvmField var packageName: String = ""
    private var appName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ColorCompat.getColor(this, R.color.colorPrimaryDark)

        // Initialize variables from intent
        packageName = intent.getStringExtra("package_name") ?: ""
        appName = intent.getStringExtra("app_name") ?: ""
        videoUrl = intent.getStringExtra("url")

        // Check if app is installed
        val isAppInstalled = try {
            // Used only as an existence probe: the returned info is discarded, and
            // NameNotFoundException means the package is not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }

        if (isAppInstalled) {
            // Try playing with the URI first
            try {
                val vlcIntent = Intent(Intent.ACTION_VIEW).apply {
                    setPackage(packageName)
                    setDataAndType(Uri.parse(videoUrl), "video/*")
                    // Lets the receiving player read the data URI when it is a content URI
                    // belonging to this app.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(vlcIntent)
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                // Finishing right after the hand-off keeps this screen out of the back stack, so
                // leaving the player returns to the screen that launched this one.
                finish()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                showInstallDialog()
            } catch (e: Exception) {
                // If URI play fails, try using file path
                e.printStackTrace()
                try {
                    // Assuming videoUrl is a local file path
                    val videoFile = File(videoUrl ?: "")
                    // The authority must match the FileProvider declared for this app.
                    // getUriForFile throws IllegalArgumentException when the file lies outside
                    // that provider's configured paths, and that exception falls into the catch
                    // below, which shows the install dialog.
                    val uri = FileProvider.getUriForFile(
                        this,
                        "${applicationContext.packageName}.provider",
                        videoFile
                    )

                    val vlcIntent = Intent(Intent.ACTION_VIEW).apply {
                        setPackage(packageName)
                        setDataAndType(uri, "video/*")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivity(vlcIntent)
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                    finish()
                } catch (fileException: Exception) {
                    showInstallDialog()
                }
            }

        } else {
            showInstallDialog()
        }
    }

    /**
     * The dialog blocks back-press dismissal, so only Cancel finishes the activity; the positive
     * button opens the player's store page.
     */
    private fun showInstallDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(resources.getString(R.string.media_player))
        // The message is the player's display name, a space, then the alert text, so an empty
        // appName leaves a leading space.
        dialogBuilder.setMessage(appName + " " + resources.getString(R.string.alert_player))
        dialogBuilder.setPositiveButton(
            resources.getString(R.string.install_it),
            TrackSelectionClickListener(this, 2))
        dialogBuilder.setNegativeButton(
            resources.getString(R.string.cancel),
            { dialog: DialogInterface, _: Int -> finish() })
        dialogBuilder.setCancelable(false)
        dialogBuilder.create().show()
    }
}
