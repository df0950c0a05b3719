/*
 * Hands a stream URL from the "url" extra to an external player instead of playing it in the app.
 * The "player_type" extra picks the player and defaults to "mx" when it is missing or empty. "mx"
 * prefers the pro package and otherwise targets the free one; "vlc" launches only when VLC is
 * installed; any other value runs the fallback. After a successful launch, the activity finishes.
 * When the player can't be started, it stays open behind a dialog that can't be cancelled and
 * offers to install the player. With no URL, it finishes at once.
 */
package com.velbevel.devplayer.activities

import app.adapters.AppListAdapter
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.hydrapro.R
import app.ui.DialogDismissClickListener
import ui.MxInstallClickListener
import app.ui.TrackSelectionClickListener
import app.ui.VlcInstallClickListener

class ExternalPlayerActivity : AppCompatActivity(), AppListAdapter.AppSelectListener {
    /**
     * This is set only when the "url" extra is non-empty; the VLC branch's !! depends on that.
     */
    private var videoUri: Uri? = null

    private fun showPlayerNotFoundDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.media_player))
        builder.setMessage(getString(R.string.alert_vlc_player))
        builder.setPositiveButton(
            getString(R.string.install_it),
            VlcInstallClickListener(this, Companion.defaultCode)
        )
        builder.setNegativeButton(
            getString(R.string.cancel),
            DialogDismissClickListener(this, Companion.defaultCode)
        )
        builder.setCancelable(false)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var playerType = intent?.getStringExtra("player_type")
        if (playerType.isNullOrEmpty()) {
            playerType = "mx"
        }
        val url = intent?.extras?.getString("url")
        if (!url.isNullOrEmpty()) {
            videoUri = Uri.parse(url)
            if (playerType == "mx") {
                try {
                    var appInstalled = false
                    // getPackageInfo throws NameNotFoundException when the package is absent, so a
                    // printed stack trace here just means the pro player isn't installed.
                    appInstalled = try {
                        packageManager.getPackageInfo("com.mxtech.videoplayer.pro", PackageManager.GET_ACTIVITIES)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        false
                    }
                    // The pro player is addressed by explicit component and package, and the URI
                    // is passed with the HLS MIME type "application/x-mpegURL".
                    if (appInstalled) {
                        //pro
                        val intent = Intent()
                        intent.setClassName(
                            "com.mxtech.videoplayer.pro",
                            "com.mxtech.videoplayer.pro.ActivityScreen"
                        )
                        intent.putExtra("package", packageName)
                        intent.setDataAndType(videoUri, "application/x-mpegURL")
                        intent.setPackage("com.mxtech.videoplayer.pro")
                        startActivity(intent)
                        finish()
                    } else {
                        //free
                        val intent = Intent()
                        intent.setClassName(
                            "com.mxtech.videoplayer.ad",
                            "com.mxtech.videoplayer.ad.ActivityScreen"
                        )
                        intent.putExtra("package", packageName)
                        intent.setDataAndType(videoUri, "application/x-mpegURL")
                        startActivity(intent)
                        finish()
                    }

                } catch (e: ActivityNotFoundException) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.media_player))
                    builder.setMessage(getString(R.string.alert_mx_player))
                    builder.setPositiveButton(getString(R.string.install_it), MxInstallClickListener(this))
                    builder.setNegativeButton(
                        getString(R.string.cancel),
                        TrackSelectionClickListener(this, Companion.defaultCode)
                    )
                    builder.setCancelable(false)
                    val alertDialog = builder.create()
                    alertDialog.show()
                }
            } else if (playerType == "vlc") {
                var appInstalled = false
                appInstalled = try {
                    packageManager.getPackageInfo("org.videolan.vlc", PackageManager.GET_ACTIVITIES)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    false
                }
                if (appInstalled) {
                    // ACTION_VIEW is limited to the VLC package. setDataAndTypeAndNormalize
                    // lowercases the URI scheme and the MIME type before launch.
                    val vlcIntent = Intent(Intent.ACTION_VIEW)
                    vlcIntent.setPackage("org.videolan.vlc")
                    try {
                        vlcIntent.setDataAndTypeAndNormalize(
                            videoUri!!,
                            "video/*"
                        )
                        startActivityForResult(vlcIntent, 42)
                        // The transition override must come right after starting the player and
                        // before finish to take effect.
                        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        // A VLC launch that fails and a missing VLC install both lead to the same
                        // install prompt.
                        showPlayerNotFoundDialog()
                    }
                } else {
                    showPlayerNotFoundDialog()
                }
            } else {
                FallbackAction.run()
            }
        } else {
            finish()
        }

        // This runs on every path, including the ones that already called finish, so any dialog
        // left open shows fullscreen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onAppSelected(packageName: String?, activityName: String?) {

    }


    companion object {
        const val defaultCode = 0
    }

}
