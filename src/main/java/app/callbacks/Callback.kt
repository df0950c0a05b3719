/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package app.callbacks

import app.models.AboutItem

/** Gets the item picked in an option list. */
fun interface Callback {
    fun onResult(item: AboutItem)
}
