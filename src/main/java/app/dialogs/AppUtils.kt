/*
 * Apart from one click timestamp the object keeps no state: most members read the current
 * configuration, theme or settings at each call, so their results follow rotation, theme and
 * profile changes. The session helpers build on each other: clearSession drops the import progress
 * and raises the AppConstants reload flags, and restartApp runs it before it clears the account
 * settings and relaunches. The alias block near the end only forwards to the members above it, so
 * changing a main member changes its aliases too.
 */
package app.dialogs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.data.AppDataStore
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import com.ayoubfletcher.protector.Holder
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.activities.WelcomeActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The helpers that most screens share: the kind of device and screen, window colours and
 * orientation, the keyboard, the session and its login, the provider servers, sort orders, guide
 * text, and the integrity checks.
 */
object AppUtils {

    // === Device and screen ===

    /** A tablet-sized screen: its smallest side is at least 600dp. */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** The screen is at least 600dp wide as it is held now, so a phone in landscape counts. */
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.screenWidthDp >= 600

    /**
     * Any orientation other than landscape, including an undefined one, returns false.
     */
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** The device runs in television mode. */
    fun isTv(context: Context = AppActivity.appContext): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION

    /** A TV box: the device offers the leanback (TV) interface. */
    fun isTvBox(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    /** How many 180dp columns fit across the screen as it is held now (at least one). */
    fun getColumnCount(context: Context): Int = maxOf(1, context.resources.configuration.screenWidthDp / 180)

    // === Window ===

    /** Hides the status bar in landscape and shows it again, in the theme's colour, otherwise. */
    fun applyOrientation(orientation: Int, activity: Activity) {
        // An activity without a window is left unchanged.
        val window = activity.window ?: return
        if (isStatusBarLocked(activity)) return
        // The compat controller hides and shows the status bar in the same way across Android
        // versions.
        val bars = WindowInsetsControllerCompat(window, window.decorView)
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bars.hide(WindowInsetsCompat.Type.statusBars())
        } else {
            bars.show(WindowInsetsCompat.Type.statusBars())
            // The bar is repainted in the theme colour as it comes back, since it was hidden in
            // landscape.
            window.statusBarColor = getBarColor(activity)
        }
    }

    /** In multi-window mode the system owns the status bar, so orientation changes leave it alone. */
    fun isStatusBarLocked(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode

    /** The theme's colorPrimary: the colour of the app bar and the system bars. */
    @JvmStatic
    fun getBarColor(activity: Activity): Int {
        val value = TypedValue()
        // resolveRefs is true, so references are followed to the final colour and value.data is an
        // ARGB int. If the attribute doesn't resolve, data stays 0, which isTransparentAppBar
        // reads as transparent.
        activity.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        return value.data
    }

    /** The theme's bar colour is fully transparent. */
    @JvmStatic
    fun isTransparentAppBar(activity: Activity): Boolean = Color.alpha(getBarColor(activity)) == 0

    /** The activity's theme has a translucent window. */
    @JvmStatic
    fun isTransparentTheme(activity: Activity): Boolean {
        val value = TypedValue()
        // The attribute must both resolve and be non-zero; an unset attribute counts as opaque.
        return activity.theme.resolveAttribute(android.R.attr.windowIsTranslucent, value, true) && value.data != 0
    }

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        val keyboard = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // With no context, no view or no window token there is nothing to hide from, so the call
        // returns before the keyboard is asked.
        keyboard?.hideSoftInputFromWindow(view?.windowToken ?: return, 0)
    }

    // === Gates ===

    /** The device has a network connection: streams, external players and casting need one. */
    @JvmStatic
    fun isConnected(): Boolean {
        // Uses the application context, so it works from any screen. activeNetworkInfo is null
        // when there is no network, which reads as not connected.
        val manager = AppActivity.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * The elapsed time of the last accepted click; 0 means no click has been accepted yet.
     */
    private var lastClick = 0L

    /** Lets one click through a second, so a double tap (or a key's down and up) starts one playback. */
    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A rejected click leaves lastClick unchanged, so the second counts from the last accepted
        // click. Clicks at 5000 ms and 5600 ms give true and then false, and another at 6000 ms is
        // let through. elapsedRealtime ignores changes to the wall clock.
        if (lastClick != 0L && now - lastClick < 1000) return false
        lastClick = now
        return true
    }

    // === Session ===

    fun isM3uLogin(): Boolean =
        AppPreferences.preferences?.getString("login_type", "xtream code api") == "xtream code m3u"

    /** The account's expiry ("expDate", epoch seconds, as the login stores it) as a date, or N/A. */
    fun getExpiryDate(context: Context?): String {
        // A missing setting, or one that isn't a number, gives the n_a string, or "" when there is
        // no context.
        val seconds = PrefsHolder.preferences?.getString("expDate", null)?.toLongOrNull()
            ?: return context?.getString(R.string.n_a).orEmpty()
        // Seconds times 1000 gives the milliseconds that Date expects. US month names keep the
        // text the same in every locale.
        return SimpleDateFormat("MMMM d, yyyy", Locale.US).format(Date(seconds * 1000))
    }

    // What an account's import has loaded; a new session loads its own.
    private val sessionKeys = listOf(
        "movieCategoryApiStatus", "movieDataApiStatus", "seriesCategoryId", "seriesStreamId",
        "liveCategoryId", "liveStreamId", "epgdataloadeddate", "epg_api_status"
    )

    /** Forgets the session's import progress and marks every list for a reload. */
    fun clearSession() {
        // The removals are applied together. With no editor nothing is removed, but the reload
        // flags are still raised.
        AppPreferences.editor?.apply { sessionKeys.forEach { remove(it) } }?.apply()
        refreshLockState()
    }

    /** Logs out: the session and the account are cleared and the app starts again at its launcher. */
    @JvmStatic
    fun restartApp(context: Context) {
        clearSession()
        // Every PrefsHolder setting is erased, while AppPreferences loses only the session keys
        // and the login flag, so its other settings survive a logout.
        PrefsHolder.editor?.clear()?.apply()
        AppPreferences.editor?.putBoolean("userLogin", false)?.apply()
        // Without a launcher intent the data is still cleared, but no screen is started.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // CLEAR_TASK only works together with NEW_TASK, which also lets a non-activity context
        // start the launcher; the screens of the old task are dropped.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /** Sends a visitor without an account to login: the saved profiles when there are some, else the welcome screen. */
    fun redirectToLogin(activity: Activity) {
        // An activity that is already finishing is left alone, so no second login screen is
        // opened.
        if (activity.isFinishing) return
        // AppDataStore is opened only to ask whether any profile is saved.
        val login = if (AppDataStore(activity).hasUsers()) MultiUserActivity::class.java else WelcomeActivity::class.java
        activity.startActivity(Intent(activity, login).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }

    /** Marks every list for a redraw (after a lock change or a restore): each screen reloads it when shown. */
    @JvmStatic
    fun refreshLockState() {
        // Screens check these flags when they are shown and clear them after they redraw.
        AppConstants.movieCacheUpdated = true
        AppConstants.seriesCacheUpdated = true
        AppConstants.liveCacheUpdated = true
        AppConstants.refreshMoviesPending = true
        AppConstants.refreshSeriesPending = true
    }

    /** Starts the import screen with a drop action (" drop only movie", "drop only series", ...). */
    @JvmStatic
    fun log(context: Context, action: String) {
        // The action string is the only data the intent carries.
        context.startActivity(Intent(context, ImportActivity::class.java).setAction(action))
    }

    // === Provider servers ===

    /** The provider servers offered at login: the "servers" setting (res/values/servers.xml). */
    fun getServerUrls(): List<String> = AppActivity.appContext.resources.getStringArray(R.array.servers).toList()

    /** A server entry may hold several addresses (mirrors), separated by commas or spaces. */
    fun splitCredentials(servers: String): List<String> =
        servers.split(',', ' ', '\n').map { it.trim() }.filter { it.isNotEmpty() }

    /** The server address of one entry. */
    fun extractPassword(entry: String): String = entry.trim()

    /** The http(s) addresses in a text. */
    fun splitUrlList(text: String): List<String> = Regex("https?://\\S+").findAll(text).map { it.value }.toList()

    /** The address when it names a host, else "". */
    fun getHostOf(url: String): String = if (Uri.parse(url).host.isNullOrEmpty()) "" else url

    // === Sort orders ===

    /** The preference that holds a content type's sort order, for its streams and its categories alike. */
    fun getSortKey(type: String): String = when {
        // Matching is by prefix, so "series" and a type such as "series_category" share one key:
        // "movie_category" gives "VODSort", and "radio" is returned as it is.
        type.startsWith("series") -> "SeriesSort"
        type.startsWith("live") -> "LiveSort"
        type.startsWith("movie") -> "VODSort"
        else -> type
    }

    @JvmStatic
    fun saveSortType(type: String, code: String) {
        // With no editor, the order is not saved.
        AppPreferences.editor?.putString(getSortKey(type), code)?.apply()
    }

    /** The stored sort order of a content type. */
    fun getPreferenceKey(type: String?): String = AppPreferences.getSortType(getSortKey(type ?: ""))

    // === Text and values ===

    fun getTrimmedText(html: String): CharSequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).trim()

    /** The provider's guide text comes base64-encoded; text that is no base64 is shown as it is. */
    fun decode(text: String): String = try {
        // Base64.DEFAULT accepts line breaks in the input. Malformed input throws
        // IllegalArgumentException, which is caught below so the text is shown unchanged.
        String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        text
    }

    /** The app's hidden texts stay hidden: the text is returned as it is. */
    fun decodeString(text: String): String = text

    @JvmStatic
    fun setFavouriteIcon(icon: ImageView?, favourite: Boolean) {
        // Uses the platform's own star drawables, so no app resource is needed; a null icon is
        // skipped.
        icon?.setImageResource(if (favourite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    /** Minutes typed as text; 0 when the text is no number. */
    @JvmStatic
    fun parseMinutes(text: String): Long = text.trim().toLongOrNull() ?: 0L

    /**
     * Ties round up: 2.5 gives 3 and -2.5 gives -2. NaN throws.
     */
    fun roundValue(value: Number): Int = value.toDouble().roundToInt()

    fun toProgress(value: Int): Float = value.toFloat()

    // === Features and storage ===

    /** The custom EPG URL applies when the guide comes from an external source ("external_epg"). */
    fun isEpgUrlEnabled(): Boolean = AppPreferences.preferences?.getBoolean("external_epg", true) != false

    /** Android 11 and later: files come through the system's document picker. */
    @JvmStatic
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** The local media player reads the device's storage, which Android 10 and earlier allow; not on TV. */
    fun isLocalMediaEnabled(): Boolean = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !isTv()

    /** Opens the app's system settings, where a refused permission can be granted. */
    @JvmStatic
    fun handleActivityAction(activity: Activity) {
        // The package URI opens the settings page of this app only.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }

    /** Opens the app's page in the store (to rate or update it), on the web when no store app is there. */
    @JvmStatic
    fun handleContextAction(context: Context) {
        try {
            // The store app handles market links. Without one, startActivity throws
            // ActivityNotFoundException and the store's web page opens instead.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
        }
    }

    // === The other names that callers use for the members above ===

    fun handleOrientation(orientation: Int, activity: Activity) = applyOrientation(orientation, activity)
    /**
     * Each alias in this block returns exactly what the member it calls returns, so the two names
     * can't drift apart.
     */
    fun adjustForOrientation(orientation: Int, activity: Activity) = applyOrientation(orientation, activity)
    fun onOrientationChanged(orientation: Int, activity: Activity) = applyOrientation(orientation, activity)
    fun isTvDevice(context: Context): Boolean = isTv(context)
    fun shouldShowOtherApp(context: Context): Boolean = isTv(context)
    fun useTvLayout(context: Context): Boolean = isTvBox(context)
    fun shouldKeepLayout(context: Context): Boolean = isTablet(context)
    fun getSpanCount(context: Context): Int = getColumnCount(context)
    @JvmStatic fun getAppBarColor(activity: Activity): Int = getBarColor(activity)
    fun getSystemBarColor(activity: Activity): Int = getBarColor(activity)
    fun getNavBarColor(activity: Activity): Int = getBarColor(activity)
    @JvmStatic fun isReady(): Boolean = isConnected()
    fun isValid(): Boolean = isConnected()
    @JvmStatic fun canPlayStream(): Boolean = isConnected()
    fun isCastAvailable(): Boolean = isConnected()
    fun isPlayAllowed(): Boolean = isClickAllowed()
    fun isGuestUser(): Boolean = isM3uLogin()
    /**
     * Unlike the others, this one reads AppPreferences directly instead of calling a member above.
     */
    fun isLiveDisabled(): Boolean = AppPreferences.isLiveDisabled()
    fun formatText(text: String): String = decode(text)
    fun formatTitle(text: String): String = decode(text)
    fun getDnsList(): List<String> = getServerUrls()
    @JvmStatic fun prepare() = refreshLockState()
    @JvmStatic fun updateFavouriteIcon(icon: ImageView?, favourite: Boolean) = setFavouriteIcon(icon, favourite)
    fun toLong(value: Number): Long = value.toLong()
    fun toLongValue(value: Number): Long = value.toLong()
    fun isFileMode(): Boolean = isScopedStorage()
    @JvmStatic fun isStoragePermissionGranted(): Boolean = isScopedStorage()
    @JvmStatic fun showUpdateDialog(context: Context) = handleContextAction(context)
    /**
     * These two forward to StreamUrls, which builds the stream address and the current time.
     */
    fun getStreamUrl(model: StreamDataModel?): String = StreamUrls.getStreamUrl(model)
    fun getCurrentDateTime(): String = StreamUrls.currentDateTime()

    // === Integrity ===

    /** The native protector loads and starts; where its library can't load, the check fails. */
    fun isAppChecked(): Boolean = try {
        // lazyInstance creates the protector only on first use, but init runs on every call.
        Holder.lazyInstance.value.init(AppActivity.appContext)
        true
    } catch (e: LinkageError) {
        // LinkageError covers a native library that fails to load; other exceptions from init are
        // not caught here.
        false
    }

    /** The app key: the text in base64. */
    fun encodeKey(text: String): String = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
