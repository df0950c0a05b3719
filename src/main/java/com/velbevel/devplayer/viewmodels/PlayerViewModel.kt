/*
 * Backs the player screens with LiveData that coroutines on viewModelScope fill from the
 * repositories: the streams and categories to zap through, and programme guides sent to one of
 * three LiveData triples depending on the caller. Every guide load goes through loadGuide. It runs
 * guideOf on the IO dispatcher, turns any exception into an error message and an empty list, and
 * then posts the first programme's time span on callbackEvent. Resume positions are written to and
 * read from the recent-watch DAO. Saving a movie or series position also raises a pending-refresh
 * flag in AppConstants, so other screens reload.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import app.stream.menu.ToastMaker
import app.ui.click.ErrorLogger
import base.BaseViewModel
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.MovieSeriesRepository
import repository.SeriesSettings
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * What the players show besides the video: the streams of the current category (to zap through),
 * the guide of the channel, and the recent watches with the positions to resume at.
 */
class PlayerViewModel(
    val repository: SeriesSettings,
    val movieSeriesRepository: MovieSeriesRepository,
    val toast: ToastMaker
) : BaseViewModel() {

    /**
     * Set after categories. When the loaded list is empty, errorMessage is set just before it, so
     * its observers see the message first.
     */
    val streams = MutableLiveData<ArrayList<StreamDataModel>>()
    val categories = MutableLiveData<ArrayList<CategoryModel>>()
    /**
     * True only while the IO block of loadStreams runs.
     */
    val isLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Filled by loadEpg together with isEpgLoading and epgErrorMessage.
     */
    val epgListings = MutableLiveData<ArrayList<EpgListing>>()
    val isEpgLoading = MutableLiveData<Boolean>()
    val epgErrorMessage = MutableLiveData<String>()

    // The IJK live player: the guide of a newly chosen channel (player*) or of the playing one
    // refreshed when the controls show (secondary*), and the time of the programme on now.
    val playerState = MutableLiveData<ArrayList<EpgListing>>()
    val playerProgress = MutableLiveData<Boolean>()
    val playerError = MutableLiveData<String>()
    val secondaryState = MutableLiveData<ArrayList<EpgListing>>()
    val secondaryProgress = MutableLiveData<Boolean>()
    val secondaryError = MutableLiveData<String>()
    /**
     * Holds "start-end" of the first listing of any guide load, whichever triple it went to. It is
     * an empty string when the guide is empty or the load failed.
     */
    val callbackEvent = MutableLiveData<String>()

    /** StreamPlayerActivity's name for the streams. */
    val streamsLiveData get() = streams

    /**
     * A getter, so each use reads the repository's current recentDao.
     */
    private val recentDao get() = repository.recentDao

    /** The streams of the category (and the type's categories) that the player zaps through. */
    fun loadStreams(type: String?, categoryId: String?, streamType: String?) {
        // Values are assigned on the main thread after the IO work, so observers never get them
        // from a background thread.
        viewModelScope.launch {
            isLoading.value = true
            // Both queries share one switch to IO; first holds the streams and second the
            // categories. The category type goes through streamTypeOf, so "tv_archive" reads the
            // live categories.
            val loaded = withContext(Dispatchers.IO) {
                // hideLocked is false here, so streams of locked categories are also zapped
                // through.
                Pair(repository.streamsOf(type, categoryId, streamType, false),
                    repository.streamDataBase.getCategories(streamTypeOf(streamType ?: type), true))
            }
            isLoading.value = false
            categories.value = loaded.second
            if (loaded.first.isEmpty()) errorMessage.value = toast.getMessage(R.string.no_channel_found)
            streams.value = loaded.first
        }
    }

    /** The channel's next programmes (up to limit); showLoading shows the progress meanwhile. */
    fun loadEpg(stream: StreamDataModel, limit: Int, showLoading: Boolean) {
        // The plain guide uses its own LiveData triple, so it never disturbs the IJK player's
        // guide.
        loadGuide(stream, limit, showLoading, epgListings, isEpgLoading, epgErrorMessage)
    }

    /** The IJK player's guide: a new channel's to player*, a refresh to secondary*. */
    fun updateCurrent(stream: StreamDataModel, limit: Int, newChannel: Boolean) {
        // A newly chosen channel shows the progress. A refresh while the controls show loads
        // silently into the secondary LiveData.
        if (newChannel) loadGuide(stream, limit, true, playerState, playerProgress, playerError)
        else loadGuide(stream, limit, false, secondaryState, secondaryProgress, secondaryError)
    }

    private fun loadGuide(
        stream: StreamDataModel, limit: Int, showLoading: Boolean, listings: MutableLiveData<ArrayList<EpgListing>>,
        loading: MutableLiveData<Boolean>, error: MutableLiveData<String>
    ) {
        viewModelScope.launch {
            if (showLoading) loading.value = true
            // A failure still yields an empty list, so the listings are replaced and an old
            // channel's guide does not linger.
            val guide = try {
                withContext(Dispatchers.IO) { guideOf(stream, limit) }
            } catch (e: Exception) {
                ErrorLogger.log(this@PlayerViewModel, e.toString())
                error.value = toast.getMessage(R.string.error_server_internal)
                ArrayList()
            }
            // Runs after success and failure alike, so the progress never stays on.
            if (showLoading) loading.value = false
            listings.value = guide
            callbackEvent.value = guide.firstOrNull()?.let { timeOf(it) } ?: ""
        }
    }

    /**
     * The channel's programmes not over yet: from the imported guide (by its guide channel id), else
     * the provider's short guide (get_short_epg) when the login has one.
     */
    private fun guideOf(stream: StreamDataModel, limit: Int): ArrayList<EpgListing> {
        // Read once, so every listing is compared with the same instant.
        val now = System.currentTimeMillis()
        // The imported guide is keyed by the guide channel id, and by the stream id when that is
        // null.
        val stored = repository.streamDataBase.getEpgListings(stream.epgChannelId ?: stream.streamId)
            .filter { (endOf(it) ?: Long.MAX_VALUE) > now }
        // A stored guide, or an M3U login, never reaches the network. An M3U login with nothing
        // stored therefore returns an empty list. A limit of 0 gives an empty list too.
        if (stored.isNotEmpty() || AppUtils.isM3uLogin()) return stored.take(limit).toCollection(ArrayList())
        val account = movieSeriesRepository.dataStoreHelper
        // A blocking call on the IO thread. Anything it throws propagates to loadGuide's catch.
        val response = movieSeriesRepository.apiClient.api(account.serverUrl)
            .getSimpleData(account.username, account.password, "get_short_epg", stream.streamId ?: "").execute()
        // A response without a body, or without listings, gives an empty list.
        return response.body()?.epgListings.orEmpty().take(limit).toCollection(ArrayList())
    }

    /**
     * External stop stamps use EXTERNAL_TIME in Locale.US. A null stamp or a parse failure is
     * caught by runCatching and gives null.
     */
    private fun endOf(listing: EpgListing): Long? =
        if (listing.externalEpg) runCatching { SimpleDateFormat(EXTERNAL_TIME, Locale.US).parse(listing.externalStopTimeStamp!!)!!.time }.getOrNull()
        else StreamUrls.parseTime(listing.end)?.time

    /** A programme's start and end in the time format, as the guide lists show them. */
    private fun timeOf(listing: EpgListing): String =
        if (listing.externalEpg) StreamUrls.formatExternalTime(listing.externalStartTimeStamp) + "-" +
            StreamUrls.formatExternalTime(listing.externalStopTimeStamp)
        else StreamUrls.formatTime(StreamUrls.parseTime(listing.start)) + "-" + StreamUrls.formatTime(StreamUrls.parseTime(listing.end))

    // ---------------- Recent watches and resume positions ----------------

    /** Puts a live channel first in the recent watches (what the dashboard plays again). */
    fun saveWatchedStream(stream: StreamDataModel?) {
        // Live channels are saved with position 0, since they have nothing to resume.
        stream?.let { recentDao.addRecentWatch(it, 0) }
    }

    fun savePosition(stream: StreamDataModel?) = saveWatchedStream(stream)

    /** Puts the stream first in the recent watches, to resume at positionMs. */
    fun saveStreamPosition(stream: StreamDataModel?, positionMs: Long) {
        // A null stream saves nothing and raises no flag.
        stream ?: return
        recentDao.addRecentWatch(stream, positionMs)
        // Only "series" raises the series flag. Every other type, live included, raises the movies
        // flag.
        if (stream.streamType == "series") AppConstants.refreshSeriesPending = true
        else AppConstants.refreshMoviesPending = true
    }

    /** Saves where the episode stopped, and puts its series first in the recent watches. */
    fun saveEpisodePosition(series: StreamDataModel?, episode: EpisodeSeasonModel?, positionMs: Long) {
        // The episode's position is keyed by the episode id. The series itself is saved at 0, so
        // its resume point is the episode's.
        episode?.id?.let { recentDao.saveEpisodePosition(it, positionMs) }
        series?.let { recentDao.addRecentWatch(it, 0) }
        // Raised even when both arguments are null.
        AppConstants.refreshSeriesPending = true
    }

    /** A finished movie or episode keeps no position to resume at. */
    fun onPlaybackComplete(stream: StreamDataModel?, episode: EpisodeSeasonModel?, type: String?) {
        // The episode path needs type "series", a non-null episode and a non-M3U login. Otherwise
        // the stream is saved at 0. For example, an M3U series episode resets the series entry and
        // raises the series flag.
        if (type == "series" && episode != null && !AppUtils.isM3uLogin()) saveEpisodePosition(stream, episode, 0)
        else saveStreamPosition(stream, 0)
    }

    fun onPlaybackEnded(stream: StreamDataModel?, episode: EpisodeSeasonModel?, type: String?) =
        onPlaybackComplete(stream, episode, type)

    /**
     * A stored position of 0 counts as none. With a null type, getResumePosition tries "movie" and
     * then "live" and takes the first positive value. If neither is positive, the result is 0.
     */
    fun hasResumePosition(streamId: String?, streamType: String?): Boolean = getResumePosition(streamId, streamType) > 0

    /** The position to resume the stream at (of that type; without one, of a movie or channel). */
    fun getResumePosition(streamId: String?, streamType: String? = null): Long =
        if (streamType != null) recentDao.getPosition(streamId, streamType)
        else listOf("movie", "live").map { recentDao.getPosition(streamId, it) }.firstOrNull { it > 0 } ?: 0L

    fun isStreamSaved(id: String?, type: String?) = hasResumePosition(id, type)

    /**
     * No type is passed, so this uses the movie-then-live fallback.
     */
    fun getStreamPosition(id: String?) = getResumePosition(id)

    /**
     * Reads the position that saveEpisodePosition stored under the episode id.
     */
    fun getEpisodeResumePosition(episodeId: String?): Long = recentDao.getEpisodePosition(episodeId)

    fun getEpisodePosition(episodeId: String?) = getEpisodeResumePosition(episodeId)

    companion object {
        /** The times of an imported (XMLTV) guide. */
        const val EXTERNAL_TIME = "yyyyMMddHHmmss Z"
    }
}
