/*
 * Callers get one boolean per action; no detail of a failure is passed.
 */
package app.stream.menu

/** Told whether a stream menu action succeeded. */
interface ResultCallback {
    fun onResult(success: Boolean)
}
