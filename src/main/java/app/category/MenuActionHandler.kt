/*
 * Routes each navigation-drawer label from a ProfileFragment host to a screen or an action.
 * onItemClick takes the host's activity and closes the drawer, then matches the label string
 * against fixed literals. Each branch starts an activity, opens a dialog, or calls the host's
 * viewModel. An unmatched or null label does nothing, and any exception thrown inside is printed
 * and swallowed, so a failing branch never reaches the caller.
 */
package app.category

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.ClearActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.SettingActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.activities.ThemeActivity
import app.dialogs.Dialogs
import app.dialogs.ToastUtils
import app.listeners.ItemListener
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.activities.MainActivity

/**
 * Keeps no state of its own; every branch reaches the UI through host, so the fragment must be
 * attached for anything to happen.
 */
class MenuActionHandler(private val host: ProfileFragment) : ItemListener {

    override fun onItemClick(type: String?) {
        try {
            // A click that arrives after the fragment has detached returns here, before the drawer
            // is touched, and is ignored.
            val ctx = host.activity ?: return
            host.closeDrawer()

            // Matching is exact and case-sensitive: "language" and "themes" are lowercase while
            // "Speed Test" is title case, so a label that differs in case or spacing falls through
            // silently.
            when (type) {
                "Logout" -> Dialogs.showLogoutDialog(ctx)
                "Speed Test" -> ctx.startActivity(Intent(ctx, SpeedTestActivity::class.java))
                "Android Local" -> ctx.startActivity(Intent(ctx, MainActivity::class.java))
                "language" -> ctx.startActivity(Intent(ctx, AppLanguageActivity::class.java))
                "External Player" -> ctx.startActivity(Intent(ctx, AddedExternalPlayerActivity::class.java))
                "Player Selection" -> ctx.startActivity(Intent(ctx, PlayerSelectionActivity::class.java))
                "Recording" -> ctx.startActivity(Intent(ctx, RecordingActivity::class.java))
                "Parental Control" -> {
                    val intent = Intent(ctx, ParentalControlActivity::class.java)
                    // Going through the dashboard's resultLauncher lets DashboardActivity receive
                    // the result; under any other activity the intent is built but nothing is
                    // started.
                    if (ctx is DashboardActivity) ctx.resultLauncher.launch(intent)
                }
                "themes" -> ctx.startActivity(Intent(ctx, ThemeActivity::class.java))
                "Check Update" -> ctx.startActivity(Intent(ctx, AppUpdateActivity::class.java))
                "VPN" -> ctx.startActivity(Intent(ctx, VPNConnectActivity::class.java))
                "Other App" -> host.activity?.let { ctxLocal ->
                    try {
                        // If no app can handle ACTION_VIEW for this URL, startActivity throws, and
                        // the catch below turns that into a toast instead of the outer silent
                        // catch.
                        ctxLocal.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velbevel.devoiptvplayer")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The toast is built on AppActivity.appContext, while the message text
                        // comes from the activity's resources.
                        ToastUtils.makeToast(AppActivity.appContext, ctxLocal.getString(R.string.device_not_supported), 3000, 3).show()
                    }
                }
                "Refresh Data" -> host.context?.let { ctxLocal -> host.viewModel.refreshData(ctxLocal, "all") }
                "radio" -> Intent(host.context, StreamFragmentActivity::class.java).apply {
                    // This local type shadows the when subject; "radio" is written under "type"
                    // both through the bundle and directly, so the extra holds "radio" either way.
                    val type = "radio"
                    putExtras(Bundle().apply { putString("type", type) })
                    putExtra("type", type)
                }.also { host.startActivity(it) }
                "Catch Up" -> {
                    // Catch Up opens a synthetic "all" category with id "-1" and stream type
                    // "tv_archive", sent as "model" both directly and in the bundle, together with
                    // action_search set to true.
                    val tvArchiveModel = CategoryModel().apply {
                        categoryName = host.getString(R.string.all)
                        categoryId = "-1"
                        streamType = "tv_archive"
                    }
                    val bundle = Bundle().apply {
                        putBoolean("action_search", true)
                        putParcelable("model", tvArchiveModel)
                    }
                    val intent = Intent(ctx, StreamFragmentActivity::class.java).apply {
                        putExtra("model", tvArchiveModel)
                        putExtras(bundle)
                    }
                    host.startActivity(intent)

                }

                "Refresh Epg" -> {
                    // The EPG refresh is left to the host, which shows its own URL dialog.
                    host.showEpgUrlDialog()
                }
                "Clear Data" -> ctx.startActivity(Intent(ctx, ClearActivity::class.java))
                "settings" -> ctx.startActivity(Intent(ctx, SettingActivity::class.java))
                "About Us" -> ctx.startActivity(Intent(ctx, AboutActivity::class.java))
                "Playlist" -> {
                    host.closeDrawer()
                    // Same synthetic "all" category pattern as Catch Up, but with stream type
                    // "playlist" and no action_search flag.
                    val model = CategoryModel().apply {
                        categoryName = host.getString(R.string.all)
                        categoryId = "-1"
                        streamType = "playlist"
                    }
                    val bundle = Bundle().apply { putParcelable("model", model) }
                    val intent = Intent(host.context, StreamFragmentActivity::class.java).apply {
                        putExtra("model", model)
                        putExtras(bundle)
                    }
                    ctx.startActivity(intent)
                }
                "BackUp" -> ctx.startActivity(Intent(ctx, BackUpActivity::class.java).setAction("BackUp"))
            }
        } catch (e: Exception) {
            // Also catches ActivityNotFoundException from the plain startActivity branches; it is
            // only printed, and the user gets no feedback.
            e.printStackTrace()
        }
    }
}
