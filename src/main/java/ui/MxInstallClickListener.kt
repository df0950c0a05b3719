/*
 * Tries the store app's link first and falls back to the store's web page; when neither can be
 * opened, the exception text is shown in a toast.
 */
package ui

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.dialogs.ToastUtils
import com.velbevel.devplayer.activities.ExternalPlayerActivity

/** "Install it" of the MX player's not-found dialog: opens its store page (as VLC's does). */
class MxInstallClickListener(private val activity: ExternalPlayerActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            // A market: link needs a store app to handle it; without one, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$MX_PACKAGE")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$MX_PACKAGE"))
                )
            } catch (e1: ActivityNotFoundException) {
                // Only the second failure reaches the user; the first is caught so that the web
                // link can be tried.
                ToastUtils.makeText(activity, e1.toString(), 3000, 3).show()
            }
        }
    }

    companion object {
        const val MX_PACKAGE = "com.mxtech.videoplayer.ad"
    }
}
