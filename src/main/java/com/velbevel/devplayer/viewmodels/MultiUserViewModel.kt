/*
 * Manages the saved profiles and signs in with playlist or provider profiles. validateM3u checks a
 * playlist address on the IO dispatcher, then either stores it as a profile or makes it the
 * current session by rewriting PrefsHolder and AppPreferences. selectUser logs in a saved profile
 * through the repository. validating brackets each attempt, and users holds the list that
 * loadUsers and deleteUser refresh. Several calls cast the repository to UserRepositoryImpl for
 * its dispatchers.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.hydrapro.R

import repository.UserRepositoryImpl
import repository.saveM3uPlaylist
import repository.validateM3uUrl

import interfaces.MultiUserRepository

import app.dialogs.AppUtils

import app.stream.menu.ToastMaker

import app.prefs.AppPreferences
import app.prefs.PrefsHolder

import network.ResultState

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList

class MultiUserViewModel(
    val repository: MultiUserRepository,
    val toast: ToastMaker
) : ViewModel() {

    val users = MutableLiveData<ArrayList<MultiUserDBModel>>()
    val loading = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()
    val validating = MutableLiveData<Boolean>()

    fun validateM3u(model: MultiUserDBModel, save: Boolean) {
        viewModelScope.launch {
            validating.value = true
            val serverUrl = model.p3
            val profileName = model.name
            val isValid = withContext((repository as UserRepositoryImpl).dispatchers.io) {
                repository.validateM3uUrl(serverUrl)
            }
            // An invalid address ends with loginSuccess false; a valid one reaches loginSuccess
            // true whether it was saved or made the session.
            if (!isValid) {
                toast.showErrorToast(R.string.url_not_valid)
                loginSuccess.value = false
            } else {
                if (save) withContext(repository.dispatchers.io) {
                    repository.saveM3uPlaylist(serverUrl, profileName)
                }
                else {
                    // Without save, the current session is cleared, and for a non-empty address
                    // the PrefsHolder values are wiped and replaced by this playlist's, with
                    // playlist used when p1 or p2 is empty.
                    AppUtils.clearSession()
                    if (serverUrl.isNotEmpty()) {

                            PrefsHolder.editor?.clear()
                            PrefsHolder.editor?.apply()

                            PrefsHolder.editor?.putString(
                                "username",
                                model.p1.ifEmpty { "playlist" }
                            )
                            PrefsHolder.editor?.apply()
                            PrefsHolder.editor?.putString(
                                "password",
                                model.p2.ifEmpty { "playlist" }
                            )
                            PrefsHolder.editor?.apply()
                            PrefsHolder.editor?.putString("url", serverUrl)
                            PrefsHolder.editor?.apply()
                            PrefsHolder.editor?.putString("name", model.name)
                            PrefsHolder.editor?.apply()
                            // The three sort choices go back to 0 and the guide address is
                            // emptied, while login_type and userLogin mark a signed-in playlist
                            // session.
                            AppPreferences.editor?.putString("LiveSort", "0")
                            AppPreferences.editor?.apply()

                            AppPreferences.editor?.putString("VODSort", "0")
                            AppPreferences.editor?.apply()

                            AppPreferences.editor?.putString("SeriesSort", "0")
                            AppPreferences.editor?.apply()

                            AppPreferences.editor?.putString("userId", model.userid ?: "")
                            AppPreferences.editor?.apply()

                            AppPreferences.editor?.putString("epg_url", "")
                            AppPreferences.editor?.apply()

                            AppPreferences.editor?.putBoolean("userLogin", true)
                            AppPreferences.editor?.apply()

                            AppPreferences.editor?.putString("login_type", "xtream code m3u")
                            AppPreferences.editor?.apply()


                    }
                }
                loginSuccess.value = true
            }
            // Turned off on both branches once the check and any saving are done.
            validating.value = false
        }
    }

    /** The saved profiles. */
    suspend fun loadUsers() {
        // users is set on the caller's context after the IO work, so this must run in a coroutine
        // on the main thread.
        users.value = withContext((repository as UserRepositoryImpl).dispatchers.io) { repository.getUsers() }
    }

    /** Deletes the profile with everything stored for it, then lists the profiles again. */
    suspend fun deleteUser(userId: String?) {
        withContext((repository as UserRepositoryImpl).dispatchers.io) { repository.deleteUser(userId) }
        // Reloads so that users no longer holds the deleted profile.
        loadUsers()
    }

    /**
     * Signs in with a saved provider profile; an active account becomes the session (saveData
     * false) and loading turns true, which opens the import.
     */
    suspend fun selectUser(user: MultiUserDBModel, saveData: Boolean) {
        validating.value = true
        when (val result = repository.login(user, saveData)) {
            is ResultState.Success -> {
                val info = result.data.userInfo
                // A missing userInfo or a status other than 1 is a bad login, and status 1 with
                // text other than Active is an expired account; only an active account sets
                // loading true.
                if (info == null || info.status != 1) toast.showErrorToast(R.string.validation_un_pw_error)
                else if (!info.statusText.equals("Active", true)) toast.showErrorToast(R.string.account_expire)
                else loading.value = true
            }

            is ResultState.Error -> {
                // A failed request is logged through the repository before the server error toast,
                // and no retry is made here.
                repository.logError(result.error)
                toast.showErrorToast(R.string.error_server_internal)
            }
        }
        validating.value = false
    }
}
