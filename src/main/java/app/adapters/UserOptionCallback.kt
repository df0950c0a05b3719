/*
 * Routes a profile-menu choice to the adapter's listener: an edit gets the whole profile, a delete
 * only its userid, and any other number does nothing.
 */
package app.adapters

import callbacks.ActionCallback
import com.velbevel.devplayer.models.MultiUserDBModel

/** The profile menu of a MultiUserAdapter row: 0 edits the profile, 1 deletes it. */
class UserOptionCallback(
    private val adapter: MultiUserAdapter,
    private val user: MultiUserDBModel
) : ActionCallback {
    override fun onAction(action: Int) {
        when (action) {
            0 -> adapter.listener.onEditUser(user)
            1 -> adapter.listener.onDeleteUser(user.userid)
        }
    }
}
