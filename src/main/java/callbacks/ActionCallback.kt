/*
 * A one-method listener: implementers receive an Int and decide what each value means.
 */
package callbacks

/** Gets the number of the action picked in an action menu. */
interface ActionCallback {
    fun onAction(action: Int)
}
