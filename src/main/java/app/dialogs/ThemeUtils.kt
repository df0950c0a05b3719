/*
 * Reads the theme and language choices from AppPreferences and applies them to an activity.
 * applyTheme picks one of five styles; applyLocale rewrites the activity's resource configuration
 * and the process's default locale. getBackground builds a gradient from the active theme's
 * colorPrimaryDark, so it reflects whichever theme applyTheme set. Resources looked up before
 * applyLocale runs keep the old language.
 */
package app.dialogs

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import app.prefs.AppPreferences
import com.velbevel.hydrapro.R
import java.util.Locale

/** The theme and language chosen in the settings, applied to each screen. */
object ThemeUtils {

    /** Sets the saved theme ("themes", 1 to 5, default 4); call before setContentView. */
    @JvmStatic
    fun applyTheme(activity: Activity) {
        activity.setTheme(
            when (AppPreferences.preferences?.getInt("themes", 4) ?: 4) {
                2 -> R.style.AppTheme2
                3 -> R.style.AppTheme3
                4 -> R.style.AppTheme4
                5 -> R.style.AppTheme5
                else -> R.style.AppTheme1
            }
        )
    }

    /** Puts the saved "language" (default "ar") on the screen's resources and the default locale. */
    @JvmStatic
    fun applyLocale(activity: Activity) {
        val locale = Locale(AppPreferences.preferences?.getString("language", "ar") ?: "ar")
        // Setting the default locale as well makes formats built on Locale.getDefault, such as
        // StreamUrls' times, follow the chosen language.
        Locale.setDefault(locale)
        val resources = activity.resources
        // Works on a copy of the current configuration, so the locale is the only thing that
        // changes.
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    @JvmStatic
    fun applyLanguage(activity: Activity) = applyLocale(activity)

    /** The language's own name for itself, such as "English" or "Français". */
    @JvmStatic
    fun getLanguageName(code: String): String {
        val locale = Locale(code)
        // The first letter is capitalised by the language's own rules, since some languages write
        // their own name in lowercase; "fr" gives "Français".
        return locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
    }

    /** A shade in the theme's dark colour that fades out upwards, laid over a backdrop. */
    @JvmStatic
    fun getBackground(activity: Activity): Drawable {
        val value = TypedValue()
        // If the theme lacks the attribute, the shade falls back to black. BOTTOM_TOP puts the
        // solid colour at the bottom and the transparent end at the top.
        val color = if (activity.theme.resolveAttribute(R.attr.colorPrimaryDark, value, true)) value.data else Color.BLACK
        return GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(color, Color.TRANSPARENT))
    }
}
