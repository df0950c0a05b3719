/*
 * The const switches are inlined into every caller at compile time, so changing one means
 * rebuilding its callers. The @JvmField vars compile to plain static fields that Java screens read
 * and write directly, with no locking or notification, so a screen only sees a change when it
 * checks the flag.
 */
package app.dialogs

/**
 * State shared between screens for the life of the process, and the app's fixed feature
 * switches.
 */
object AppConstants {
    /** Argument key: the stream list was opened as a search. */
    const val ACTION_SEARCH = "action_search"

    // Features this app offers.
    const val isPlaylistEnabled = true
    /**
     * Holds the same value as isPlaylistEnabled, under the other name that callers use.
     */
    const val playlistEnabled = isPlaylistEnabled
    const val isExternalPlayerEnabled = true
    /** The movie detail screen shows its add-to/remove-from playlist entry. */
    const val isNeedToAddRemoveLayer = true
    /** The player selection screen shows its add button. */
    const val addBackground = true

    /** The dashboard's section: 0 home, 1 movie, 2 series, 3 live, 4 more, 5 playlist. */
    @JvmField
    var currentSection = 0

    /** Set when the theme changes; the dashboard recreates itself when it comes back. */
    @JvmField
    var shouldRecreate = false

    // Raised when a section's data was reloaded; the screen that shows it clears the flag and
    // redraws.
    @JvmField
    var movieCacheUpdated = false

    /**
     * refreshLockState raises this flag together with movieCacheUpdated and liveCacheUpdated.
     */
    @JvmField
    var seriesCacheUpdated = false

    @JvmField
    var liveCacheUpdated = false

    /**
     * Also raised by refreshLockState, alongside the three cache flags.
     */
    @JvmField
    var refreshMoviesPending = false

    @JvmField
    var refreshSeriesPending = false

    // The players' closing state, checked by their delayed tasks.
    @JvmField
    var isClosing = false

    @JvmField
    var isPlayerClosed = false

    @JvmField
    var isAppExiting = false

    @JvmField
    var isLivePlayerActive = false
}
