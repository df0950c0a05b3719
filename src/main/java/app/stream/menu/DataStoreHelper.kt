/*
 * Each property reads PrefsHolder.preferences afresh on every get, and gives an empty string when
 * the preferences or the key are missing.
 */
package app.stream.menu

import app.data.AppDataStore
import app.prefs.PrefsHolder

/** The saved profiles and the signed-in account (PrefsHolder's url, username, password), for the repositories. */
class DataStoreHelper(val dataStore: AppDataStore) {

    val serverUrl: String
        get() = PrefsHolder.preferences?.getString("url", "") ?: ""

    val username: String
        get() = PrefsHolder.preferences?.getString("username", "") ?: ""

    val password: String
        get() = PrefsHolder.preferences?.getString("password", "") ?: ""
}
