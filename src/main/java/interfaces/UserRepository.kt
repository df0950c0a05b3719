/*
 * Sign-in and profile storage contract: login suspends and wraps its outcome in ResultState, while
 * the profile operations are plain blocking calls that return Boolean flags or lists.
 */
package interfaces

import com.velbevel.devplayer.models.MultiUserDBModel
import network.LoginResponse
import network.ResultState

/** The accounts: signing in to a provider server and the saved profiles. */
interface UserRepository {
    /** Signs in with the profile (p1 username, p2 password, p3 server); without saveData it becomes the session. */
    suspend fun login(user: MultiUserDBModel, saveData: Boolean): ResultState<LoginResponse>

    fun logError(error: String)

    fun getUsers(): ArrayList<MultiUserDBModel>

    fun updateProfile(user: MultiUserDBModel): Boolean

    /** Deletes the profile with everything stored for it. */
    fun deleteUser(userId: String?): Boolean
}
