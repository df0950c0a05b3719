/*
 * Two mutable globals that Java reads and writes directly through @JvmField.
 */
package utils

/** The series whose seasons the series screen has shown last. */
object SeriesCache {
    @JvmField
    var hasSeasons: Boolean = false

    @JvmField
    var seriesId: String = ""
}
