/*
 * Neither answer carries data; both are calls without arguments.
 */
package app.callbacks

/** The answer to a confirmation or password dialog. */
interface DropListener {
    fun onConfirm()
    fun onCancel()
}
