/*
 * Not a fun interface, so Kotlin code implements it with an object.
 */
package app.callbacks

import app.models.AboutItem

/** Gets the delete option picked in a list of them. */
interface DeleteCallback {
    fun onDelete(item: AboutItem)
}
