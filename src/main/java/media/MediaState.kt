/*
 * One process-wide tab index; @JvmField exposes it to Java as a plain static field.
 */
package media

/** The local media player's tab: 0 videos, 1 audio (its two tab buttons set it, MainActivity shows it). */
object MediaState {
    @JvmField
    var selected = 0
}
