/*
 * Process-wide holders for the settings file and its editor, both null until assigned. Every
 * getter falls back to its default while preferences is null, so reads that come before start-up
 * return defaults instead of failing.
 */
package app.prefs

import android.content.SharedPreferences

/**
 * The app's settings file, "xtreamplayerPreference_helper": display and player settings, sort
 * orders, the chosen players and the import progress. AppActivity opens it at start and takes the
 * one shared editor.
 */
object AppPreferences {
    @JvmField
    var preferences: SharedPreferences? = null

    /**
     * All writers share this one editor. A change is stored only when apply or commit is called,
     * and any change still pending goes out with whichever caller applies next.
     */
    @JvmField
    var editor: SharedPreferences.Editor? = null

    /**
     * prefs and sharedPreferences are aliases of preferences, not copies, so reassigning
     * preferences changes what both return.
     */
    val prefs: SharedPreferences?
        get() = preferences

    val sharedPreferences: SharedPreferences?
        get() = preferences

    // Players chosen on the player selection screen, by display name; "Native Player" until one
    // is chosen.
    val livePlayer: String
        get() = getString("live_player_name", "Native Player")

    val moviePlayer: String
        get() = getString("movie_player_name", "Native Player")

    val seriesPlayer: String
        get() = getString("series_player_name", "Native Player")

    /**
     * getPlayerAppName reads this same key.
     */
    val catchUpPlayer: String
        get() = getString("catchup_player_name", "Native Player")

    /** The catch-up player's display name. */
    fun getPlayerAppName(): String = catchUpPlayer

    /** The catch-up player's package, empty for the built-in players. */
    fun getPlayerPackageName(): String = getString("catchup_player_package_name", "")

    /** The stored sort code under the given key ("LiveSort", "VODSort", "SeriesSort"); "0" keeps the given order. */
    fun getSortType(key: String): String = getString(key, "0")

    /** Live TV is switched off in the settings ("hideLiveTv"). */
    fun isLiveDisabled(): Boolean = preferences?.getBoolean("hideLiveTv", false) ?: false

    // Import progress of the series and live sections: "0" until the step has been loaded.
    fun getSeriesCategoryId(): String = getString("seriesCategoryId", "0")

    fun getSeriesStreamId(): String = getString("seriesStreamId", "0")

    fun getLiveCategoryId(): String = getString("liveCategoryId", "0")

    fun getLiveStreamId(): String = getString("liveStreamId", "0")

    /**
     * A stored value that is not a String makes getString throw ClassCastException. A missing key
     * or a null preferences gives the default.
     */
    private fun getString(key: String, default: String): String =
        preferences?.getString(key, default) ?: default
}
