/*
 * Callback for the profile list; deletion passes only the id, which may be null.
 */
package listeners

import com.velbevel.devplayer.models.MultiUserDBModel

/** The actions on a saved profile in the profile list. */
interface UserActionListener {
    fun onUserClick(user: MultiUserDBModel)
    fun onEditUser(user: MultiUserDBModel)
    fun onDeleteUser(userId: String?)
}
