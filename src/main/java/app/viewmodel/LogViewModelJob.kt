/*
 * Checks the saved session against the provider again and, when the account answers as active,
 * writes the account's fields into the shared preferences. The credentials are read from
 * PrefsHolder's preferences (username, password, url, name) and packed into a MultiUserDBModel as
 * p1, p2, p3 and name. Only a successful result whose user_info has status 1 writes the
 * preferences and sets loading; any other answer, and any error result, shows a toast instead.
 * loginSuccess is reset to false after either result kind, so the progress it drives ends.
 */
package app.viewmodel

import app.prefs.PrefsHolder
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.CoroutineScope
import network.ResultState
import repository.UserRepositoryImpl
import kotlin.coroutines.Continuation

/**
 * AccountInfoActivity's refresh, run on the view model's scope: asks the provider for the session's
 * account again (player_api.php) and stores its user_info (status, connections, trial, dates) in
 * PrefsHolder; loginSuccess shows the progress meanwhile, loading has the screen show the new values.
 */
class LogViewModelJob(val viewModel: LogViewModel, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The cast requires the view model's repository to be UserRepositoryImpl; any other
        // implementation throws ClassCastException here.
        val repository = viewModel.userRepository as UserRepositoryImpl
        val preferences = PrefsHolder.preferences
        // Missing preferences or keys become empty strings, so the login is still attempted with
        // blank fields rather than skipped.
        val user = MultiUserDBModel().apply {
            p1 = preferences?.getString("username", "") ?: ""
            p2 = preferences?.getString("password", "") ?: ""
            p3 = preferences?.getString("url", "") ?: ""
            name = preferences?.getString("name", "") ?: ""
        }
        // Set before the request starts, so the progress shows for the whole wait.
        viewModel.loginSuccess.value = true
        // With saveData the repository only asks: the session and its loaded lists stay as they are.
        when (val result = repository.login(user, true)) {
            is ResultState.Success -> {
                val info = result.data.userInfo
                // A null user_info and any status other than 1 are both treated as refused
                // credentials.
                if (info != null && info.status == 1) {
                    // Kotlin's apply runs the writes on the editor, and the trailing ?.apply() is
                    // then the editor's own apply; a null editor skips both.
                    PrefsHolder.editor?.apply {
                        // toAccount turns the user and user_info into key-value pairs, and each
                        // pair is stored as a string.
                        repository.responseMapper.toAccount(user, info).forEach { (key, value) -> putString(key, value) }
                    }?.apply()
                    viewModel.loading.value = true
                } else {
                    viewModel.toast.showErrorToast(R.string.validation_un_pw_error)
                }
            }
            is ResultState.Error -> {
                // The error is logged before the generic server toast, which carries none of its
                // detail.
                repository.logError(result.error)
                viewModel.toast.showErrorToast(R.string.error_server_internal)
            }
        }
        viewModel.loginSuccess.value = false
    }
}
