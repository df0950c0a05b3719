/*
 * Implements MultiUserRepository over the saved-profile store and the provider's login call.
 * login() runs on dispatchers.io and wraps both outcomes in ResultState, turning exceptions into
 * messages through errorMapper. When a login is accepted and saveData is false, it also replaces
 * the current session preferences with the account's values. The other methods and the extensions
 * below pass straight to dataStore, except deleteUser, which first clears the user's rows from the
 * stream and recent-watch stores.
 */
package repository

import app.data.AppDataStore
import app.data.RecentWatchDataBase
import app.data.StreamDataBase
import app.dialogs.AppUtils
import app.network.RetrofitProvider
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import app.stream.menu.DataStoreHelper
import app.ui.click.ErrorLogger
import com.velbevel.devplayer.models.MultiUserDBModel
import interfaces.MultiUserRepository
import kotlinx.coroutines.withContext
import network.LoginResponse
import network.ResultState
import okhttp3.Request
import w3.ErrorMapper
import y3.ResponseMapper

class UserRepositoryImpl(
    val apiClient: RetrofitProvider,
    val dataStore: AppDataStore,
    val streamDataBase: StreamDataBase,
    val recentWatchDataBase: RecentWatchDataBase,
    val dataStoreHelper: DataStoreHelper,
    val responseMapper: ResponseMapper,
    val errorMapper: ErrorMapper
) : MultiUserRepository {

    val dispatchers = AppDispatchers()

    override suspend fun login(user: MultiUserDBModel, saveData: Boolean): ResultState<LoginResponse> =
        withContext(dispatchers.io) {
            try {
                // user.p3 is the base passed to apiClient.api, and p1 and p2 go to login as they
                // stand.
                val response = apiClient.api(user.p3).login(user.p1, user.p2)
                val info = response.userInfo
                // A session starts only when auth is 1 and the status text is "Active" in any
                // letter case; a null statusText fails that check. With saveData true the session
                // is never touched here.
                if (!saveData && info != null && info.status == 1 && info.statusText.equals("Active", true)) {
                    startSession(user, responseMapper.toAccount(user, info))
                }
                // Success means only that the call answered: rejected credentials still give
                // Success, so callers have to inspect userInfo.
                ResultState.Success(response)
            } catch (e: Exception) {
                ResultState.Error(errorMapper.toMessage(e))
            }
        }

    /** The account becomes the session, as MultiUserViewModel does for a playlist. */
    private fun startSession(user: MultiUserDBModel, account: Map<String, String>) {
        // The order matters: the old session and the profile preferences are cleared before the
        // new account's keys are written, so no key from the previous account survives in
        // PrefsHolder.
        AppUtils.clearSession()
        PrefsHolder.editor?.clear()?.apply()
        // Each map entry becomes a string preference; when the editor is null nothing is written.
        PrefsHolder.editor?.apply { account.forEach { (key, value) -> putString(key, value) } }?.apply()
        AppPreferences.editor?.apply {
            // Resets the three sorts to 0, empties epg_url and records the login type; a user
            // without a userid is stored as "-1".
            putString("LiveSort", "0")
            putString("VODSort", "0")
            putString("SeriesSort", "0")
            putString("userId", user.userid ?: "-1")
            putString("epg_url", "")
            putString("login_type", "xtream code api")
        }?.apply()
    }

    override fun logError(error: String) {
        ErrorLogger.log(this, error)
    }

    override fun getUsers(): ArrayList<MultiUserDBModel> = dataStore.getUsers()

    override fun updateProfile(user: MultiUserDBModel): Boolean = dataStore.updateUser(user)

    /**
     * A null id removes nothing and returns false. Otherwise the user's stream and recent-watch
     * rows are deleted first, and only the result of deleting the profile is returned.
     */
    override fun deleteUser(userId: String?): Boolean {
        val id = userId ?: return false
        streamDataBase.deleteUser(id)
        recentWatchDataBase.deleteUser(id)
        return dataStore.deleteUser(id)
    }
}

/** True when a profile of this account is saved already (and nothing is saved). */
fun UserRepositoryImpl.saveProfile(user: MultiUserDBModel): Boolean = dataStore.hasUser(user)

/** Saves the signed-in account as a profile. */
fun UserRepositoryImpl.saveLoginUser(user: MultiUserDBModel): Boolean = dataStore.addUser(user)

/** Saves a playlist URL as a profile. */
fun UserRepositoryImpl.saveM3uPlaylist(url: String, name: String): Boolean =
    dataStore.addUser(MultiUserDBModel().apply {
        // The URL is stored in p3 together with the m3u type string; every other field keeps the
        // default of MultiUserDBModel.
        this.name = name
        p3 = url
        type = "xtream code m3u"
    })

/** True when the URL answers with an M3U playlist (#EXTM3U first). */
fun UserRepositoryImpl.validateM3uUrl(url: String): Boolean = try {
    // Reads only the first line of the body, after stripping a leading byte-order mark and
    // whitespace, so a file that begins with a BOM still passes. A non-2xx status or an empty body
    // gives false.
    apiClient.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
        response.isSuccessful &&
            response.body?.source()?.readUtf8Line()?.trimStart('\uFEFF')?.trim()?.startsWith("#EXTM3U") == true
    }
} catch (e: Exception) {
    // Network errors are logged through logError and returned as false instead of being thrown.
    logError(errorMapper.toMessage(e))
    false
}
