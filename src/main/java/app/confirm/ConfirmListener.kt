/*
 * Only confirmation is reported; there is no cancel call.
 */
package app.confirm

/** Told when the user confirms. */
interface ConfirmListener {
    fun onConfirm()
}
