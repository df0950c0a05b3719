/*
 * Builds a menu screen: when the view is created, it fills menuItems with AboutItem entries and
 * hands them to a ProfileAdapter whose clicks go to a MenuActionHandler. Which entries appear
 * depends on the login type, the API level, the device type, preference flags and AppConstants
 * switches. Views are found through getCachedView, which stores each findViewById hit in
 * viewCache; onDestroyView empties that map. showEpgUrlDialog either asks for an EPG URL or opens
 * ImportEPGActivity, and closeDrawer closes the DashboardActivity start drawer on non-TV devices.
 */
package app.category

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ProfileAdapter
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.Dialogs
import app.dialogs.EpgUrlClickListener
import app.ui.ActivityClickListener
import app.ui.DialogDismissListener
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import app.models.AboutItem
import app.compat.ColorCompat

class ProfileFragment : HiltBaseFragment() {

    /**
     * Maps resource ids to views found in the current view hierarchy, so entries are only valid
     * between onViewCreated and onDestroyView.
     */
    var viewCache = mutableMapOf<Int, View>()
    /**
     * Cleared and refilled in onViewCreated, so recreating the view does not duplicate entries.
     */
    var menuItems = ArrayList<AboutItem>()
    val viewModel: StreamCatViewModel by viewModels()

    companion object { const val DEFAULT_VALUE = 0 }

    /**
     * There are three cases: an M3U login with no saved epg_url shows the URL dialog, an M3U login
     * with a saved URL opens ImportEPGActivity, and any other login opens ImportEPGActivity too.
     */
    fun showEpgUrlDialog() {
        // If the fragment is detached, it returns without doing anything.
        val context = this.context ?: return

        if (AppUtils.isM3uLogin()) {
            // A null prefs object and a missing key both give "", so either one leads to the
            // dialog.
            val epgUrl = AppPreferences.prefs?.getString("epg_url", "") ?: ""
            if (epgUrl.isEmpty()) {
                val dialog: Dialog = Dialogs.createDialog(context, R.layout.dialog_epg_url)
                dialog.setCanceledOnTouchOutside(true)
                // Buttons are wired and the dialog shown only when it has a window; otherwise
                // nothing appears.
                if (dialog.window != null) {
                    val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
                    val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
                    val etUrl = dialog.findViewById<EditText>(R.id.etUrl)
                    btnNegative.setOnClickListener(DialogDismissListener(dialog, 2))
                    btnPositive.setOnClickListener(EpgUrlClickListener(etUrl, dialog, false, context))
                    btnPositive.onFocusChangeListener = ButtonFocusChangeListener(btnPositive, context)
                    btnNegative.onFocusChangeListener = ButtonFocusChangeListener(btnNegative, context)
                    // A transparent window background lets only the dialog layout's own drawing
                    // show.
                    dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                    dialog.show()
                }
            } else {
                // Open ImportEPGActivity if epg_url is already saved
                context.startActivity(Intent(context, ImportEPGActivity::class.java))
            }
        } else {
            // Open ImportEPGActivity directly otherwise
            context.startActivity(Intent(context, ImportEPGActivity::class.java))
        }
    }


    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; without clearing, getCachedView would
        // hand back detached views after the view is recreated.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The menu is only built while a context is available; with no context the list stays
        // empty.
        context?.let { ctx ->
            menuItems.clear()
            // Catch Up is offered only when the login is not M3U.
            if (!AppUtils.isM3uLogin()) { addMenuItem("Catch Up", getString(R.string.catch_up), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_catch_up)) }
            addMenuItem("radio", getString(R.string.radio), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_radio))
            addMenuItem("settings", getString(R.string.settings), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_data_flow))
            addMenuItem("Refresh Data", getString(R.string.refresh_movie_data), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_refresh))
            addMenuItem("Refresh Epg", getString(R.string.refresh_epg), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_refresh))
            addMenuItem("Player Selection", getString(R.string.player_selection), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_player_setting))
            addMenuItem("Parental Control", getString(R.string.parental_control), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_password))
            // Android Local appears only up to API level Q and only on devices that are not TVs.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !AppUtils.isTvDevice(ctx)){
                addMenuItem("Android Local", getString(R.string.android_local_media), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_folder_nav))
            }
            // Comparing with != true shows Recording when prefs is null as well as when hideLiveTv
            // is false.
            if (AppPreferences.prefs?.getBoolean("hideLiveTv", false) != true) {
                addMenuItem("Recording", getString(R.string.recording), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_record))
            }
            if (AppConstants.isPlaylistEnabled) {
                addMenuItem("Playlist", getString(R.string.playlist),  ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_play_playlist_nav))
            }
            if (AppConstants.isExternalPlayerEnabled) {
                addMenuItem("External Player", getString(R.string.external_player),ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_play_accent))
            }
            addMenuItem("themes", getString(R.string.app_themes), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_theme))
            addMenuItem("language", getString(R.string.app_language), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_language))
            addMenuItem("Speed Test", getString(R.string.speed_test), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_motor))
            addMenuItem("Clear Data", getString(R.string.clear_data),  ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_delete_nav))
            addMenuItem("Logout", getString(R.string.logout), ColorCompat.DrawableHelper.getDrawable(ctx, R.drawable.ic_logout_gray))
        }


        // The name falls back to username and then to an empty string; for example, name "" and
        // username "bob" display "bob".
        getCachedView(R.id.tvName)?.let { (it as TextView).text = PrefsHolder.prefs?.getString("name", "").orEmpty().ifEmpty { PrefsHolder.prefs?.getString("username", "").orEmpty() } }

        // The label is an HTML fragment with a white bold prefix that AppUtils.getTrimmedText
        // turns into display text.
        getCachedView(R.id.tvUsername)?.let { (it as TextView).text = AppUtils.getTrimmedText("<font color='#ffffff'><b>${getString(R.string.name)}:</b></font> ${PrefsHolder.prefs?.getString("name", "").orEmpty().ifEmpty { PrefsHolder.prefs?.getString("username", "").orEmpty() }}") }

        // login_type defaults to "xtream code api", so a missing value leaves tvURL visible.
        if (AppPreferences.prefs?.getString("login_type", "xtream code api") == "xtream code m3u") {
            getCachedView(R.id.tvURL)?.let {
                it.visibility = View.GONE
            }
        }

        // The expiry text is set even when the step above has hidden tvURL.
        getCachedView(R.id.tvURL)?.let { (it as TextView).text = AppUtils.getTrimmedText("<font color='#ffffff'><b>${getString(R.string.account_expiry_date)}</b></font> ${AppUtils.getExpiryDate(context)}") }

        getCachedView(R.id.tvManageProfile)?.let {
            it.visibility = View.GONE
        }

        getCachedView(R.id.iv_next)?.let { (it as ImageView).setOnClickListener(ActivityClickListener(this, 16)) }


        // For M3U logins, INVISIBLE hides the arrow but keeps its space in the layout, unlike
        // GONE.
        if (AppPreferences.prefs?.getString("login_type", "xtream code api") == "xtream code m3u") {
            getCachedView(R.id.iv_next)?.let { (it as ImageView).visibility = View.INVISIBLE }
        }

        context?.let { ctx ->
            getCachedView(R.id.recyclerView)?.let { rv ->
                (rv as RecyclerView).layoutManager = if (AppUtils.isTvDevice(ctx) || AppUtils.isTablet(ctx)) GridLayoutManager(ctx, 2) else LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
            }

            // The adapter receives menuItems as filled above, and item actions are routed to
            // MenuActionHandler with this fragment.
            getCachedView(R.id.recyclerView)?.let { rv ->
                (rv as RecyclerView).adapter = ProfileAdapter(
                    context = ctx,
                    profiles = menuItems,
                    listener = MenuActionHandler(this)
                )
            }
        }
    }

    // Looks a view up by id and caches it once found
    fun getCachedView(resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            // If the view isn't created yet or the id isn't found, it returns null without
            // caching, so a later call looks again.
            cached = view?.findViewById(resId) ?: return null
            viewCache[resId] = cached
        }
        return cached
    }

    //addMenu
    fun addMenuItem(key: String, title: String, icon: Drawable?) {
        // Each call appends, so the order of addMenuItem calls sets the order of entries in
        // menuItems.
        menuItems.add(AboutItem().apply {
            this.key = key
            this.setTitle(title)
            this.icon = icon
        })
    }

    //close drawer
    fun closeDrawer() {
        // The chain stops quietly on a TV device, a missing activity, an activity that isn't a
        // DashboardActivity, or a missing drawer; closeDrawer is called only when the start drawer
        // is open.
        activity?.takeIf { !AppUtils.isTvDevice(it) }
            ?.let { it as? DashboardActivity }
            ?.let { activity ->
                (activity.findViewByIdCached(R.id.drawer) as DrawerLayout?)
                    ?.let { drawerLayout ->
                        if (drawerLayout.isDrawerOpen(Gravity.START))
                            (activity.findViewByIdCached(R.id.drawer) as DrawerLayout?)
                                ?.closeDrawer(Gravity.START)
                    }
            }
    }
}
