/*
 * A single callback for a confirmation; the interface has no cancel method, so a dismissal goes
 * unreported.
 */
package app.listeners

/** Told when an alert box is confirmed. */
interface AlertBoxCallBack {
    fun onConfirm()
}
