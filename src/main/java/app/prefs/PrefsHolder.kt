/*
 * Both fields are null until assigned. Reads go through preferences or its alias prefs, and writes
 * go through the shared editor, whose changes take effect only on apply or commit.
 */
package app.prefs

import android.content.SharedPreferences

/**
 * The signed-in account, "xtreamplayerPreference": username, password, url, name, status and the
 * other account details. AppActivity opens it at start and takes the one shared editor.
 */
object PrefsHolder {
    @JvmField
    var preferences: SharedPreferences? = null

    @JvmField
    var editor: SharedPreferences.Editor? = null

    val prefs: SharedPreferences?
        get() = preferences
}
