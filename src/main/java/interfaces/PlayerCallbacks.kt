/*
 * Single-method callback interface whose implementers react in onComplete.
 */
package interfaces

/** Told by the player when the media has played to its end. */
interface PlayerCallbacks {
    fun onComplete()
}
