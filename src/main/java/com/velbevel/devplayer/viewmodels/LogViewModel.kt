/*
 * Signs in a profile by trying a list of entries in turn. log splits the credential string, puts
 * the entry at retryIndex into currentUser and asks UserRepository to log in inside
 * viewModelScope. A server error moves retryIndex on and calls log again until the list runs out.
 * An answer from the server either shows a toast for a bad or expired account or stores the login.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.viewModelScope

import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.hydrapro.R

import repository.UserRepositoryImpl
import repository.saveLoginUser
import repository.saveProfile

import interfaces.UserRepository

import app.dialogs.AppUtils

import app.stream.menu.ToastMaker

import app.prefs.AppPreferences

import network.ResultState

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogViewModel(
    var userRepository: UserRepository,
    val toast: ToastMaker
) : ViewModel(), LifecycleObserver {

    val loginResult = MutableLiveData<Int>()

    val loading = MutableLiveData<Boolean>()

    val loginSuccess = MutableLiveData<Boolean>()

    @JvmField var currentUser: MultiUserDBModel = MultiUserDBModel()

    /**
     * Index of the split entry being tried; it only grows, by one per server error, so a later
     * call to log starts from the entry reached.
     */
    var retryIndex = 0

    fun log(saveData: Boolean, NDS: String) {
        val list = AppUtils.splitCredentials(NDS)

        // 🔹 prevent index crash
        if (list.size > retryIndex) {

            currentUser.apply {
                this.p3 = AppUtils.extractPassword(list[retryIndex])
                this.type = "xtream code api"
            }

            viewModelScope.launch {

                if (saveData) {
                    // With saveData, the profile is saved first on the IO dispatcher, and a true
                    // result means it already exists, which stops the login with a toast; the cast
                    // needs a UserRepositoryImpl.
                    val repositoryImpl = userRepository as UserRepositoryImpl
                    val exists = withContext(repositoryImpl.dispatchers.io) {
                        repositoryImpl.saveProfile(currentUser)
                    }
                    if (exists) {
                        toast.showErrorToast(R.string.profile_exist)
                        loginSuccess.value = false
                        return@launch
                    }
                }
                when (val result = userRepository.login(currentUser, saveData)) {
                    is ResultState.Success -> {
                        val response = result.data
                        // Only status 1 with the text Active, in any case, counts as valid; status
                        // 1 with other text shows the expiry toast, and anything else shows the
                        // user name and password toast.
                        if (response.userInfo?.status == 1) {
                            if (response.userInfo!!.statusText.equals("Active", true)) {

                                // loading turns true only when saving; without saving, the
                                // userLogin preference marks the session instead.
                                loading.value = saveData

                                if (saveData) {
                                    val repositoryImpl = userRepository as UserRepositoryImpl
                                    withContext(repositoryImpl.dispatchers.io) {
                                        repositoryImpl.saveLoginUser(currentUser)
                                    }
                                } else {
                                    AppPreferences.editor?.putBoolean("userLogin", true)
                                    AppPreferences.editor?.apply()
                                }
                            } else {
                                toast.showErrorToast(R.string.account_expire)
                            }
                        } else {
                            toast.showErrorToast(R.string.validation_un_pw_error)
                        }
                        // Set to false after every answer from the server, whatever the account
                        // state.
                        loginSuccess.value = false
                    }

                    is ResultState.Error -> {

                        val error = result.error

                        // With three entries, errors on indexes 0 and 1 retry, and an error on
                        // index 2 logs the error and shows the server toast.
                        if (list.size - 1 == retryIndex) {
                            loginSuccess.value = false
                            userRepository.logError(error)
                            toast.showErrorToast(R.string.error_server_internal)
                        } else {
                            // try the next address from the list
                            retryIndex++
                            log(saveData, NDS)
                        }
                    }
                }
            }
        } else {
            toast.showErrorToast(R.string.validation_un_pw_error)
        }
    }

    /** LoginFragment's name for log. */
    fun tryLogin(saveData: Boolean, NDS: String) = log(saveData, NDS)
}
