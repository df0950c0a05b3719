/*
 * A single call with no arguments, so it carries no data.
 */
package app.callbacks

/** Told when a category list changed (sorted, renamed), so that it is loaded again. */
interface CategoryCallback {
    fun onRefresh()
}
