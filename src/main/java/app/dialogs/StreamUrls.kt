/*
 * Builds every playback address from the account settings in PrefsHolder and the format and player
 * settings in AppPreferences, then starts the matching player activity with the stream attached as
 * extras. getStreamUrl, getEpisodeUrl and catchUpUrl all start from account(), which joins the
 * server with the credentials. playStream and playEpisode pass their url through playerIntent,
 * which picks the activity from the per-kind player setting. The date helpers share one
 * time-pattern setting and one hour shift for guide times, and the older names further down only
 * forward to these methods.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.view.View
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import com.velbevel.devplayer.activities.ExternalPlayerActivity
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What the account plays and where: the addresses of Xtream live, movie, series and catch-up
 * streams (an M3U entry carries its own), the player that Player Selection chose for each kind of
 * content, and the dates and times shown beside them.
 */
object StreamUrls {

    /** The account's path for one kind of stream: <server>/<kind>/<username>/<password>. */
    private fun account(kind: String): String {
        val prefs = PrefsHolder.preferences
        val server = prefs?.getString("url", "").orEmpty().trimEnd('/')
        return "$server/$kind/${prefs?.getString("username", "").orEmpty()}/${prefs?.getString("password", "").orEmpty()}"
    }

    /** A stream's address: an M3U entry's own; a movie's file; else the live channel in the "live_format" setting. */
    @JvmStatic
    fun getStreamUrl(model: StreamDataModel?): String {
        model ?: return ""
        // An M3U entry uses its own url, falling back to its stream id when the url is null or
        // empty; the Xtream forms below never run for M3U logins.
        if (AppUtils.isM3uLogin()) return model.url?.ifEmpty { null } ?: model.streamId.orEmpty()
        // A movie keeps its own container, defaulting to mp4. For example, stream 7 with "mkv"
        // becomes ".../movie/u/p/7.mkv".
        if (model.streamType == "movie") return "${account("movie")}/${model.streamId}.${model.containerExtension ?: "mp4"}"
        // Every other type, radio and series included, takes the live path with the live_format
        // setting appended exactly as stored.
        return "${account("live")}/${model.streamId}${AppPreferences.preferences?.getString("live_format", "").orEmpty()}"
    }

    @JvmStatic
    fun getEpisodeUrl(episode: EpisodeSeasonModel?): String =
        episode?.let { "${account("series")}/${it.id}.${it.containerExtension ?: "mp4"}" }.orEmpty()

    /** A programme's catch-up address (its start in the server's time), or "" when its times don't read. */
    @JvmStatic
    fun catchUpUrl(listing: EpgListing, streamId: String): String {
        val start = serverTime(listing.start) ?: return ""
        val end = serverTime(listing.end) ?: return ""
        // Gives the duration in whole minutes, truncated: 20:00:00 to 21:30:00 gives 90. The start
        // goes into the address in the server's own time, not the time-shifted guide time.
        val minutes = (end.time - start.time) / 60_000
        return "${account("timeshift")}/$minutes/${SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(start)}/$streamId.ts"
    }

    // === Players ===

    /**
     * The player chosen for a kind of content ("live", "movie", "series"): "Default Player" is the
     * IJK player, "Native Player" the built-in one, anything else an installed app that gets the url.
     */
    private fun playerIntent(context: Context, kind: String, url: String): Intent {
        // Each kind has its own "<kind>_player_name" setting, so live, movies and series may open
        // in different players. A missing value means the built-in player.
        val player = AppPreferences.preferences?.getString("${kind}_player_name", "Native Player") ?: "Native Player"
        val live = kind == "live"
        // Only the external branch carries the url, plus the app's package from
        // "<kind>_player_package_name". The in-app players get only the extras that the callers
        // add.
        return when (player) {
            "Default Player" -> Intent(context, if (live) IJKLivePlayerActivity::class.java else MyMoviePlayerActivity::class.java)
            "Native Player" -> Intent(context, if (live) StreamLivePlayerActivity::class.java else StreamPlayerActivity::class.java)
            else -> Intent(context, PlayExternalPlayerActivity::class.java).putExtra("url", url).putExtra("app_name", player)
                .putExtra("package_name", AppPreferences.preferences?.getString("${kind}_player_package_name", ""))
        }
    }

    /** Plays a stream (with its category, for next and previous) in the player chosen for its kind. */
    @JvmStatic
    fun playStream(context: Context, model: StreamDataModel?, categoryId: String?, type: String?) {
        model ?: return
        // Radio plays in the live player. Anything that is neither live, radio nor series, a null
        // type included, counts as a movie.
        val kind = when (model.streamType) {
            "live", "radio" -> "live"
            "series" -> "series"
            else -> "movie"
        }
        // The type, category and model extras go on whichever intent playerIntent built, the
        // external player's included.
        context.startActivity(
            playerIntent(context, kind, getStreamUrl(model)).putExtra("type", type)
                .putExtra("category_id", categoryId).putExtra("model", model)
        )
    }

    /** Plays an episode, with its season's episodes for next and previous, in the series player. */
    @JvmStatic
    fun playEpisode(context: Context, episode: EpisodeSeasonModel, episodes: ArrayList<EpisodeSeasonModel>?, series: StreamDataModel?) {
        // The episode list may be null; the series goes under "model", the same key that
        // playStream uses for a stream.
        context.startActivity(
            playerIntent(context, "series", getEpisodeUrl(episode)).putExtra("type", "series")
                .putExtra("episode_model", episode).putParcelableArrayListExtra("episode_list", episodes).putExtra("model", series)
        )
    }

    /** Opens a movie's detail screen. */
    fun openDetail(context: Context, streamModel: StreamDataModel, categoryId: String?, type: String) {
        // Uses the same extra keys as playStream: "model", "category_id" and "type".
        context.startActivity(
            Intent(context, MovieDetailActivity::class.java).putExtra("model", streamModel)
                .putExtra("category_id", categoryId).putExtra("type", type)
        )
    }

    /** Plays a url in MX Player ("mx") or VLC ("vlc"). */
    @JvmStatic
    fun openInExternalPlayer(context: Context, url: String, player: String) {
        // The player name is passed on unchanged under "player_type"; this method does no checking
        // of it.
        context.startActivity(Intent(context, ExternalPlayerActivity::class.java).putExtra("url", url).putExtra("player_type", player))
    }

    // === The other names that callers use ===

    fun buildUrl(model: StreamDataModel?): String = getStreamUrl(model)
    /**
     * These names forward unchanged, so any change to the methods they call reaches the callers of
     * both names.
     */
    fun buildStreamUrl(model: StreamDataModel?): String = getStreamUrl(model)
    fun streamUrl(model: StreamDataModel?): String = getStreamUrl(model)
    fun episodeUrl(episode: EpisodeSeasonModel?): String = getEpisodeUrl(episode)
    /**
     * Despite its name, this returns the catch-up address of a past programme, not a live
     * channel's address.
     */
    @JvmStatic fun getLiveUrl(listing: EpgListing, streamId: String): String = catchUpUrl(listing, streamId)
    fun openStream(context: Context, episode: EpisodeSeasonModel, episodes: ArrayList<EpisodeSeasonModel>?, series: StreamDataModel?) =
        playEpisode(context, episode, episodes, series)
    fun playWithPlayer(context: Context, url: String, player: String) = openInExternalPlayer(context, url, player)
    fun getCurrentTime(): String = currentTime()
    fun getCurrentDate(): String = currentDate()
    fun getCurrentDateTime(): String = currentDateTime()
    fun formatName(name: String): String = formatCategoryName(name)

    /** The stream list's click hands its view along; the view plays no part. */
    @JvmStatic
    fun playStream(context: Context, view: View?, model: StreamDataModel?, categoryId: String?, type: String?) =
        playStream(context, model, categoryId, type)

    // === Dates and times ===

    /** The time pattern of the settings ("time_format": "hh:mm a" or "HH:mm"). */
    private fun timeFormat(): String = AppPreferences.preferences?.getString("time_format", "hh:mm a") ?: "hh:mm a"

    /**
     * Each call makes its own formatter in the device locale, so no SimpleDateFormat instance is
     * shared between calls.
     */
    private fun now(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /**
     * Follows the time_format setting: a time of 21:00 reads "09:00 PM" under "hh:mm a" in an
     * English locale and "21:00" under "HH:mm".
     */
    fun currentTime(): String = now(timeFormat())

    @JvmStatic
    fun currentDate(): String = now("dd MMM yyyy")

    /**
     * Two spaces separate the date from the time.
     */
    fun currentDateTime(): String = now("dd MMM yyyy  " + timeFormat())

    /**
     * Fixed width and ordered from year down to second, so names built from this stamp sort by
     * time.
     */
    fun backupTimestamp(): String = now("yyyyMMdd_HHmmss")

    /** A provider time ("yyyy-MM-dd HH:mm:ss", the server's clock); null when it doesn't read. */
    private fun serverTime(text: String?): Date? =
        text?.let { runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(it) }.getOrNull() }

    /** A guide time moved by the hours of the "epg_time_shift" setting ("-12" to "+12"). */
    private fun shifted(date: Date?): Date? {
        // A setting of "-3" moves 21:00 back to 18:00. Text that isn't a whole number counts as no
        // shift.
        val hours = AppPreferences.preferences?.getString("epg_time_shift", "0")?.toIntOrNull() ?: 0
        // A null date stays null, so a time that failed to parse passes through as null.
        return date?.let { Date(it.time + hours * 3_600_000L) }
    }

    /** A provider guide time, moved by the time shift setting. */
    fun parseTime(text: String?): Date? = shifted(serverTime(text))

    /**
     * Returns an empty string when there is no date, so a guide time that failed to parse shows
     * blank.
     */
    fun formatTime(date: Date?): String = date?.let { SimpleDateFormat(timeFormat(), Locale.getDefault()).format(it) }.orEmpty()

    /** An external (XMLTV) guide time, "yyyyMMddHHmmss +0000", moved by the time shift setting, in the time format. */
    fun formatExternalTime(text: String?): String =
        formatTime(shifted(text?.let { runCatching { SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(it) }.getOrNull() }))

    /** A catch-up day ("yyyy-MM-dd") as a date to read, such as "Mon, 06 May 2024"; other text as it is. */
    fun formatCategoryName(name: String): String = runCatching {
        // When parsing throws, runCatching hands back the name untouched, so ordinary category
        // names pass through unchanged.
        SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(name)!!)
    }.getOrDefault(name)
}

/** FullScreenActivity's name for the date and time of StreamUrls. */
typealias DateTimeUtils = StreamUrls
