package com.velbevel.devplayer.viewmodels

import android.util.Xml
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dialogs.AppUtils
import app.prefs.AppPreferences
import app.stream.menu.ToastMaker
import app.ui.click.ErrorLogger
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.xmlpull.v1.XmlPullParser
import repository.MovieSeriesRepository
import repository.SeriesSettings
import java.io.InputStream

/**
 * Loads the signed-in account into the stream database: the provider's categories and streams, one
 * step after another (the steps of ImportActivity; each one done is marked in AppPreferences, so an
 * import that stops goes on from there), an M3U playlist (ImportM3uActivity) and an XMLTV guide
 * (ImportEPGActivity).
 */
class ImportViewModel(
    val settings: SeriesSettings,
    val repository: MovieSeriesRepository,
    val toast: ToastMaker
) : ViewModel() {

    // The steps, by the player_api.php action that each loads.
    val movieCategoriesStep = "get_vod_categories"
    val movieStreamsStep = "get_vod_streams"
    val seriesCategoriesStep = "get_series_categories"
    val seriesStreamsStep = "get_series"
    val liveCategoriesStep = "get_live_categories"
    val liveStreamsStep = "get_live_streams"

    /** The step under way; for an M3U playlist, the text that tells what is being done. */
    val importStatus = MutableLiveData<String>()
    val importFinished = MutableLiveData<Boolean>()
    val m3uFinished = MutableLiveData<Boolean>()
    val epgFinished = MutableLiveData<Boolean>()
    val epgFailed = MutableLiveData<Boolean>()

    var requestCount = 0
    var responseCount = 0
    /** The streams loaded by this import. */
    var streamCount = 0

    private val database get() = settings.streamDataBase
    private val account get() = repository.dataStoreHelper
    private val playlist = CompletableDeferred<ArrayList<StreamDataModel>?>()

    private fun typeOf(action: String) = when {
        action.contains("vod") -> "movie"
        action.contains("series") -> "series"
        else -> "live"
    }

    fun loadCategories(action: String) = load {
        val type = typeOf(action)
        val categories = repository.apiClient.api(account.serverUrl)
            .getCategories(account.username, account.password, action)
        // The section is loaded anew: its old categories and streams go first.
        database.clear(type)
        if (type == "live") database.clear("radio")
        check(database.addCategories(categories, type, false))
        when (type) {
            "movie" -> AppPreferences.editor?.putBoolean("movieCategoryApiStatus", true)
            "series" -> AppPreferences.editor?.putString("seriesCategoryId", "1")
            else -> AppPreferences.editor?.putString("liveCategoryId", "1")
        }?.apply()
        0
    }

    fun loadStreams(action: String) = load {
        val type = typeOf(action)
        val streams = repository.apiClient.api(account.serverUrl)
            .getStreams(account.username, account.password, action)
        streams.forEach { if (it.streamType == "radio_streams") it.streamType = "radio" }
        check(database.addStreams(streams, type))
        when (type) {
            "movie" -> AppPreferences.editor?.putBoolean("movieDataApiStatus", true)
            else -> AppPreferences.editor?.putString("liveStreamId", "1")
        }?.apply()
        streams.size
    }

    fun loadSeriesStreams() = load {
        val series = repository.apiClient.api(account.serverUrl)
            .getStreams(account.username, account.password, seriesStreamsStep)
        series.forEach { it.streamType = "series" }
        check(database.addStreams(series, "series"))
        AppPreferences.editor?.putString("seriesStreamId", "1")?.apply()
        series.size
    }

    /** Runs a step off the main thread; when every request is answered, the next step starts. */
    private fun load(step: suspend () -> Int) {
        viewModelScope.launch {
            val loaded = try {
                withContext(repository.dispatchers.io) { step() }
            } catch (e: Exception) {
                ErrorLogger.log(this@ImportViewModel, e.toString())
                null
            }
            if (loaded == null) {
                toast.showErrorToast(R.string.error_server_internal)
                importFinished.value = false
                return@launch
            }
            streamCount += loaded
            if (++responseCount == requestCount) nextStep()
        }
    }

    /** The first step not done yet, in ImportActivity's order; with none left the import is finished. */
    private fun nextStep() {
        val liveOn = !AppPreferences.isLiveDisabled()
        val step = when {
            AppPreferences.preferences?.getBoolean("movieCategoryApiStatus", false) != true -> movieCategoriesStep
            AppPreferences.preferences?.getBoolean("movieDataApiStatus", false) != true -> movieStreamsStep
            AppPreferences.getSeriesCategoryId() == "0" -> seriesCategoriesStep
            AppPreferences.getSeriesStreamId() == "0" -> seriesStreamsStep
            liveOn && AppPreferences.getLiveCategoryId() == "0" -> liveCategoriesStep
            liveOn && AppPreferences.getLiveStreamId() == "0" -> liveStreamsStep
            else -> {
                importFinished.value = true
                return
            }
        }
        ++requestCount
        importStatus.value = step
        when (step) {
            seriesStreamsStep -> loadSeriesStreams()
            movieStreamsStep, liveStreamsStep -> loadStreams(step)
            else -> loadCategories(step)
        }
    }

    /** Downloads the session's M3U playlist (PrefsHolder's url) and reads its entries for loadPlaylist. */
    suspend fun importM3u(owner: ImportViewModel) {
        owner.importStatus.value = toast.getMessage(R.string.downloading_file)
        owner.playlist.complete(
            repository.networkHelper.download(repository.apiClient.client, account.serverUrl) { parseM3u(it) }
        )
    }

    /** Stores the downloaded playlist: its groups as the categories of each type, its entries as the streams. */
    suspend fun loadPlaylist() {
        val streams = playlist.await()
        if (streams == null) {
            importStatus.value = toast.getMessage(R.string.failure)
            return
        }
        importStatus.value = toast.getMessage(R.string.saving)
        val saved = withContext(repository.dispatchers.io) {
            streams.groupBy { it.streamType!! }.all { (type, list) ->
                val groups = list.mapNotNull { it.categoryId }.distinct().mapTo(ArrayList()) {
                    CategoryModel().apply {
                        categoryId = it
                        categoryName = it
                    }
                }
                database.clear(type)
                database.addCategories(groups, type, false) && database.addStreams(ArrayList(list), type)
            }
        }
        if (saved) {
            streamCount = streams.size
            m3uFinished.value = true
        } else {
            toast.showErrorToast(R.string.error_add_playlist_data)
        }
    }

    /**
     * The entries of an M3U playlist (#EXTINF lines with tvg-id, tvg-logo and group-title, each
     * followed by its url): a url under /movie/ is a movie, under /series/ an episode, else a channel.
     */
    private fun parseM3u(input: InputStream): ArrayList<StreamDataModel> {
        val streams = ArrayList<StreamDataModel>()
        val counts = HashMap<String, Int>()
        var entry: StreamDataModel? = null
        input.bufferedReader().forEachLine { text ->
            val line = text.trim()
            if (line.startsWith("#EXTINF")) {
                val attributes = Regex("([\\w-]+)=\"([^\"]*)\"").findAll(line)
                    .associate { it.groupValues[1] to it.groupValues[2] }
                entry = StreamDataModel().apply {
                    name = line.substring(maxOf(line.lastIndexOf('"'), 0)).substringAfter(',').trim()
                    epgChannelId = attributes["tvg-id"]?.ifEmpty { null }
                    streamIcon = attributes["tvg-logo"]?.ifEmpty { null }
                    categoryId = attributes["group-title"]?.ifEmpty { null }
                }
            } else if (line.isNotEmpty() && !line.startsWith("#")) {
                entry?.let {
                    it.url = line
                    it.streamId = line
                    it.streamType = when {
                        line.contains("/movie/") -> "movie"
                        line.contains("/series/") -> "series"
                        else -> "live"
                    }
                    it.num = counts.merge(it.streamType!!, 1, Int::plus)!!
                    streams.add(it)
                }
                entry = null
            }
        }
        return streams
    }

    /**
     * Loads the XMLTV guide, from the "epg_url" setting or else the provider's xmltv.php, into the
     * EPG listings of each channel.
     */
    suspend fun importEpg(owner: ImportViewModel) {
        val epgUrl = AppPreferences.preferences?.getString("epg_url", "") ?: ""
        val url = epgUrl.ifEmpty {
            if (AppUtils.isM3uLogin()) "" else account.serverUrl.toHttpUrlOrNull()?.newBuilder()
                ?.addPathSegment("xmltv.php")
                ?.addQueryParameter("username", account.username)
                ?.addQueryParameter("password", account.password)
                ?.build()?.toString() ?: ""
        }
        val guide = if (url.isEmpty()) null else
            repository.networkHelper.download(repository.apiClient.client, url) { parseXmltv(it) }
        val saved = guide != null && withContext(repository.dispatchers.io) {
            guide.all { (channel, listings) -> database.addEpgListings(channel, listings) }
        }
        if (saved) {
            AppPreferences.editor?.putBoolean("epg_api_status", true)?.apply()
            owner.epgFinished.value = true
        } else {
            owner.epgFailed.value = true
        }
    }

    /** The programmes of an XMLTV guide by channel, with their times as the guide gives them. */
    private fun parseXmltv(input: InputStream): Map<String, ArrayList<EpgListing>> {
        val guide = LinkedHashMap<String, ArrayList<EpgListing>>()
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        var listing: EpgListing? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "programme" -> listing = EpgListing().apply {
                    externalStartTimeStamp = parser.getAttributeValue(null, "start")
                    externalStopTimeStamp = parser.getAttributeValue(null, "stop")
                    externalEpg = true
                    guide.getOrPut(parser.getAttributeValue(null, "channel") ?: "") { ArrayList() }.add(this)
                }
                "title" -> listing?.title = parser.nextText()
                "desc" -> listing?.description = parser.nextText()
            }
        }
        return guide
    }
}
