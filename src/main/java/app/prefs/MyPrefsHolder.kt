/*
 * Both fields stay null until assigned, so readers must handle null before start-up has run.
 */
package app.prefs

import android.content.SharedPreferences

/** The "MyPref" file, which AppActivity opens at start with its editor. */
object MyPrefsHolder {
    @JvmField
    var preferences: SharedPreferences? = null

    @JvmField
    var editor: SharedPreferences.Editor? = null
}
