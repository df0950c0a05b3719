/*
 * The two values arrive through separate calls, not one combined update.
 */
package app.callbacks

/** Gets the programme now on a channel and how far it has run, in percent. */
interface EpgListener {
    fun onProgress(progress: Int)
    fun onProgramName(programName: String)
}
