/*
 * No error detail is passed; a failure is a bare call.
 */
package app.callbacks

/** Told whether an image loaded. */
interface ImageCallback {
    fun onSuccess()
    fun onError()
}
