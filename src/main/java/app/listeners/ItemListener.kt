/*
 * The tapped item arrives as text and may be null.
 */
package app.listeners

/** Gets the item tapped in a simple text list (a category name, a menu key). */
interface ItemListener {
    fun onItemClick(item: String?)
}
