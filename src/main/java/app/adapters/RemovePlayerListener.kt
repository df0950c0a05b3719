/*
 * Confirmation callback for one external player. onConfirm deletes the package from the database,
 * removes the row only while position is still within players, and hides the list once it is
 * empty. onCancel does nothing.
 */
package app.adapters

import app.callbacks.DropListener

/** Removes an external player once the user confirmed it; the last one gone, the list gives way. */
class RemovePlayerListener(
    private val adapter: ExternalPlayerAdapter,
    private val packageName: String?,
    private val position: Int
) : DropListener {
    override fun onConfirm() {
        adapter.activity.externalPlayerDataBase.removePlayer(packageName)
        if (position in adapter.players.indices) {
            adapter.players.removeAt(position)
            adapter.notifyItemRemoved(position)
        }
        if (adapter.players.isEmpty()) adapter.activity.setListVisible(false)
    }

    override fun onCancel() {}
}
