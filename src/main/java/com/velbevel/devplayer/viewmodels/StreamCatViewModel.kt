/*
 * Serves the dashboard, category, stream and channel-menu screens from the stream database and the
 * recent-watch DAO. Results are posted to LiveData from viewModelScope, with the queries run on
 * the IO dispatcher through io and post. Category lists are built by specialCategories and cached
 * per type by categoriesOf. Changing favourites, locks or cleared data calls clearCache, so the
 * next load rebuilds the list. Stream lists come from the top-level streamsOf, which resolves the
 * screen type and category into a query, filters and sorts. Among the dashboard loaders,
 * loadRecentWatch waits until loadStreams has posted.
 */
package com.velbevel.devplayer.viewmodels

import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cache.CacheHolder
import app.cache.LiveCacheHolder
import app.cache.MovieCacheHolder
import app.callbacks.DropListener
import app.category.ParentalCategoryFragment
import app.dialogs.AppUtils
import app.dialogs.Dialogs
import app.models.AboutItem
import app.prefs.AppPreferences
import app.stream.menu.DialogManager
import app.stream.menu.DropContentClickListener
import app.stream.menu.ToastMaker
import base.BaseViewModel
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.SeriesSettings

/**
 * The categories and streams of each type from the stream database, for the dashboard, the category
 * and stream screens and the live channel menu: the special categories ("-1" all, "-3" favourites,
 * "-4" recent watch, "-2" uncategorised), search, sort, favourites, the user's playlists, parental
 * locks, and the clear and refresh requests.
 */
class StreamCatViewModel(
    @JvmField val settings: SeriesSettings,
    val toast: ToastMaker,
    val dialogManager: DialogManager
) : BaseViewModel() {

    // The dashboard (HomeFragment): newest movies and series, the pager, recent watches, playlists.
    val movies = MutableLiveData<ArrayList<StreamDataModel>>()
    val series = MutableLiveData<ArrayList<StreamDataModel>>()
    /**
     * Set only after newestPosted completes, so the pager never shows before the newest rows.
     */
    val dashboard = MutableLiveData<ArrayList<StreamDataModel>>()
    val moviesUpdate = MutableLiveData<ArrayList<StreamDataModel>>()
    val seriesUpdate = MutableLiveData<ArrayList<StreamDataModel>>()
    /** The playlists, posted when they changed (the dashboard then reloads its playlist row). */
    val playlistMovies = MutableLiveData<ArrayList<CategoryModel>>()
    /**
     * Filled by loadMovieList with the same playlist query that fills playlistMovies.
     */
    val playlistSeries = MutableLiveData<ArrayList<CategoryModel>>()

    // The category screens.
    val categoryList = MutableLiveData<ArrayList<CategoryModel>>()
    val categoryResult = MutableLiveData<CategoryModel>()
    /** The number of playlists deleted; the category list then loads again. */
    val syncResult = MutableLiveData<Int>()

    // StreamActivity: the streams of a category, and the search results of both layouts.
    val streamList = MutableLiveData<ArrayList<StreamDataModel>>()
    /**
     * Receives StreamActivity's search results when the search is not for live EPG.
     */
    val streamsLive = MutableLiveData<ArrayList<StreamDataModel>>()
    /**
     * Shared by the live category streams (loadCategoryStreams) and the live search, so a live
     * search replaces that list.
     */
    val liveStreams = MutableLiveData<ArrayList<StreamDataModel>>()

    // StreamFragment: the categories with the type's streams, then the streams of a category.
    val categoriesData = MutableLiveData<Pair<ArrayList<CategoryModel>?, ArrayList<StreamDataModel>?>>()
    /**
     * Receives the non-live category streams of loadCategoryStreams.
     */
    val regularStreams = MutableLiveData<ArrayList<StreamDataModel>>()
    /** StreamFragment's search results (the channel list's, the other lists'), shown without replacing the loaded list. */
    val liveSearchResults = MutableLiveData<ArrayList<StreamDataModel>>()
    val searchResults = MutableLiveData<ArrayList<StreamDataModel>>()
    /** The section whose data is being loaded again (refreshData). */
    val refreshState = MutableLiveData<String>()

    // The live player's channel menu (LiveCategoryDialog).
    val categoriesLiveData = MutableLiveData<ArrayList<CategoryModel>>()
    /**
     * Filled by loadStreamsForCategory for the channel menu.
     */
    val streamsLiveData = MutableLiveData<ArrayList<StreamDataModel>>()

    /**
     * A getter, so every query uses the settings' current database.
     */
    private val database get() = settings.streamDataBase

    /** The categories last loaded for the parental screen, which search filters. */
    private var parentalCategories = ArrayList<CategoryModel>()

    /**
     * Runs the blocking block on the IO dispatcher and suspends the caller until it returns.
     */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /**
     * Each call starts its own coroutine, and nothing cancels an earlier one. The value is
     * assigned on the main thread.
     */
    private fun <T> post(target: MutableLiveData<T>, block: () -> T) {
        viewModelScope.launch { target.value = io(block) }
    }

    // ---------------- Dashboard ----------------

    /** Completed once the newest movies and series are posted: the pager falls back to them. */
    private val newestPosted = CompletableDeferred<Unit>()

    /** The newest movies and series (the last loaded first). */
    suspend fun loadStreams() {
        // Movies are posted before series, each after its own IO query.
        movies.value = io { newest("movie") }
        series.value = io { newest("series") }
        // Completes only once; later calls leave it completed. After that, loadRecentWatch never
        // waits.
        newestPosted.complete(Unit)
    }

    /**
     * Reverses the stored order and keeps the first HOME_ROW_SIZE. For example, 50 stored movies
     * give items 50 down to 31.
     */
    private fun newest(type: String) =
        database.getStreams("all", type, type).asReversed().take(HOME_ROW_SIZE).toCollection(ArrayList())

    /** The pager: the movies and series watched last, posted after the newest movies and series. */
    suspend fun loadRecentWatch() {
        // Movies are followed by series, not merged by time. The query runs before the wait, so it
        // overlaps with loadStreams.
        val recent = io { ArrayList(settings.recentDao.getStreams("movie") + settings.recentDao.getStreams("series")) }
        // Suspends until loadStreams has posted both rows. Without a loadStreams call in this view
        // model, it never resumes.
        newestPosted.await()
        dashboard.value = recent
    }

    /** The recently watched movies, unless hidden in the settings. */
    suspend fun loadMovies() {
        // Empty when the "hideRecentWatchMovie" setting is on.
        moviesUpdate.value = io { recentWatches("movie") }
    }

    /** The recently watched series, unless hidden in the settings. */
    suspend fun loadSeries() {
        seriesUpdate.value = io { recentWatches("series") }
    }

    /**
     * The setting name comes from settingName. For example, "series" checks
     * "hideRecentWatchSeries".
     */
    private fun recentWatches(type: String): ArrayList<StreamDataModel> =
        if (hidden("hideRecentWatch" + settingName(type))) ArrayList() else settings.recentDao.getStreams(type)

    /**
     * Posts the playlist categories to playlistMovies.
     */
    suspend fun loadCategories() {
        playlistMovies.value = io { database.getCategories("playlist", true) }
    }

    /** The playlists' row of the dashboard. */
    suspend fun loadMovieList() {
        playlistSeries.value = io { database.getCategories("playlist", true) }
    }

    /** Adds the stream to a list ("favourite"). */
    suspend fun updateFavourite(stream: StreamDataModel, listType: String) {
        // The toast reports the result. The cache is cleared either way, so the favourites
        // category is rebuilt.
        val added = io { database.addStreams(arrayListOf(stream), listType) }
        if (added) toast.showShortToast(R.string.add_to_fav) else toast.showErrorToast(R.string.error_on_adding_fav)
        clearCache(stream.streamType)
    }

    /** Adds the movie to the favourites, or removes it when it is one. */
    suspend fun toggleMovieFavourite(stream: StreamDataModel) {
        // A stream that is not yet a favourite is added through updateFavourite, which shows its
        // own toast.
        if (!io { database.exists(stream, "favourite") }) {
            updateFavourite(stream, "favourite")
            return
        }
        // Series are keyed by seriesId and all other types by streamId, as keyOf does.
        val id = if (stream.streamType == "series") stream.seriesId else stream.streamId
        val removed = io { database.removeStream(id, stream.streamType, "favourite") }
        if (removed) toast.showShortToast(R.string.remove_from_fav) else toast.showErrorToast(R.string.error_on_remove_tofav)
        clearCache(stream.streamType)
    }

    // ---------------- Categories ----------------

    /** A type's categories with the special ones that the labels name (cached per type). */
    fun loadCategories(type: String, uncategorised: String, recentWatch: String, favourites: String, all: String) {
        // Posted through post, so the categories are built on the IO dispatcher.
        post(categoryList) { categoriesOf(type, uncategorised, recentWatch, favourites, all) }
    }

    /** The same, with the labels of the context's resources (a pull to refresh). */
    fun loadCategories(context: Context, type: String) {
        // The labels come from the context's resources, so they follow its locale.
        loadCategories(
            type, context.getString(R.string.uncategories), context.getString(R.string.recent_watch),
            context.getString(R.string.favorites), context.getString(R.string.all)
        )
    }

    /**
     * Only forwards to loadCategories.
     */
    fun fetchCategories(type: String, uncategorised: String, recentWatch: String, favourites: String, all: String) {
        loadCategories(type, uncategorised, recentWatch, favourites, all)
    }

    /** The categories of a type with the type's streams, for the stream screen. */
    fun loadAllStreams(type: String, uncategorised: String, recentWatch: String, favourites: String, all: String) {
        // The streams are those of category "-1" (all of the type), with locked categories'
        // streams included.
        post(categoriesData) {
            Pair(categoriesOf(type, uncategorised, recentWatch, favourites, all), settings.streamsOf(type, "-1", type, false))
        }
    }

    /** The live categories of the channel menu: the favourites first. */
    fun loadAllData(uncategorised: String, favourites: String) {
        // "All" and the recent watches get null labels and are left out. This list is never
        // cached.
        post(categoriesLiveData) { specialCategories("live", uncategorised, null, favourites, null) }
    }

    /** The categories of a type with their locks, for the parental screen; hideLocked leaves out locked ones. */
    fun loadStreamCategories(type: String, streamType: String, hideLocked: Boolean) {
        viewModelScope.launch {
            // An empty streamType falls back to type. The result replaces the snapshot that search
            // filters.
            parentalCategories = io { database.getCategories(streamType.ifEmpty { type }, hideLocked) }
            categoryList.value = parentalCategories
        }
    }

    /** The parental screen's categories whose name holds the query. */
    fun search(query: String?) {
        // A blank or null query restores the whole snapshot. Otherwise the trimmed query is
        // matched case-insensitively, and null names never match.
        categoryList.value = if (query.isNullOrBlank()) parentalCategories
        else parentalCategories.filterTo(ArrayList()) { it.categoryName?.contains(query.trim(), true) == true }
    }

    /** Locks the category, or unlocks it; every list reloads its categories. */
    fun updateCategory(model: CategoryModel, selected: Boolean) {
        settings.storage.updateCategory(model, selected)
        // The model in the list is changed in place, so the list already shows the new lock.
        model.locked = selected
        AppUtils.refreshLockState()
        clearCache(model.streamType)
        // Assigning the same list again makes LiveData notify its observers once more.
        categoryList.value = categoryList.value
    }

    /** Opens the category's streams, after the parental password when it is locked. */
    fun openCategory(context: Context?, category: CategoryModel) {
        context ?: return
        val open = { context.startActivity(Intent(context, StreamFragmentActivity::class.java).putExtra("model", category)) }
        // An empty password means nothing is locked, so the category opens directly.
        val password = settings.storage.getPassword("")
        if (password.isNotEmpty() &&
            settings.storage.isLocked(category.streamType, category.categoryId, ParentalCategoryFragment.parentalUnlocked)
        ) {
            Dialogs.showParentalPasswordDialog(context, settings.storage, password, object : DropListener {
                // Opens only after the password dialog confirms. Cancelling does nothing.
                override fun onConfirm() = open()
                override fun onCancel() {}
            })
        } else open()
    }

    /** Deletes a playlist with its streams, once confirmed. */
    fun deleteCategory(context: Context?, category: CategoryModel) {
        context ?: return
        Dialogs.showConfirmationDialog(context, category.categoryName, null, object : DropListener {
            override fun onConfirm() {
                viewModelScope.launch {
                    // The number of deleted playlists goes to syncResult. The playlists are then
                    // read again for the dashboard row.
                    val deleted = io { database.deletePlaylist(category.categoryId) }
                    syncResult.value = deleted
                    playlistMovies.value = io { database.getCategories("playlist", true) }
                }
            }

            override fun onCancel() {}
        })
    }

    private fun categoriesOf(type: String, uncategorised: String, recentWatch: String, favourites: String, all: String): ArrayList<CategoryModel> {
        // Playlists are never cached and are always read fresh.
        if (type == "playlist") return database.getCategories("playlist", true)
        // A cache hit ignores the labels passed in, so the first build's labels stay until
        // clearCache runs for that type.
        cached(type)?.let { return it }
        return specialCategories(type, uncategorised, recentWatch, favourites, all).also { cache(type, it) }
    }

    /**
     * The stored categories of a type between "all", the favourites and the recent watches before
     * and the uncategorised streams after, each unless its setting hides it (or its label is null).
     */
    private fun specialCategories(type: String, uncategorised: String?, recentWatch: String?, favourites: String?, all: String?): ArrayList<CategoryModel> {
        // Stored categories use the resolved type, so "tv_archive" shows the live categories.
        val stored = database.getCategories(streamTypeOf(type), true)
        val name = settingName(type)
        val list = ArrayList<CategoryModel>()
        // A null label or a hiding setting skips the entry. Synthetic entries get the screen type,
        // not the resolved one.
        fun add(id: String, label: String?, setting: String, hiddenByDefault: Boolean = false) {
            if (label != null && !hidden(setting, hiddenByDefault)) list.add(CategoryModel().apply {
                categoryId = id
                categoryName = label
                streamType = type
            })
        }
        // Hidden by default: when no "hideAll…Cat" value is stored, there is no "all" category.
        add("-1", all, "hideAll${name}Cat", true)
        add("-3", favourites, "hideFav$name")
        add("-4", recentWatch, "hideRecentWatch$name")
        // The order is "-1", "-3", "-4", then the stored categories, then "-2" last.
        list.addAll(stored)
        // "-2" is added only when some stream of the type has a category id outside the stored
        // categories. This costs two extra queries.
        if (uncategorised != null && !hidden("hideUnCategory${name}Enable") &&
            settings.uncategorised(streamTypeOf(type)).isNotEmpty()
        ) add("-2", uncategorised, "hideUnCategory${name}Enable")
        return list
    }

    /**
     * Without loaded preferences, the default decides.
     */
    private fun hidden(setting: String, default: Boolean = false) =
        AppPreferences.preferences?.getBoolean(setting, default) ?: default

    /**
     * Any type other than live or movie, null and "playlist" included, maps to "Series".
     */
    private fun settingName(type: String) = when (streamTypeOf(type)) {
        "live" -> "Live"
        "movie" -> "Movie"
        else -> "Series"
    }

    /**
     * Only the three plain types are cached. Screen types such as "tv_archive" are rebuilt on
     * every load.
     */
    private fun cached(type: String): ArrayList<CategoryModel>? = when (type) {
        "live" -> LiveCacheHolder.categories
        "movie" -> MovieCacheHolder.categories
        "series" -> CacheHolder.categories
        else -> null
    }

    private fun cache(type: String, list: ArrayList<CategoryModel>) {
        when (type) {
            "live" -> LiveCacheHolder.categories = list
            "movie" -> MovieCacheHolder.categories = list
            "series" -> CacheHolder.categories = list
        }
    }

    /**
     * A null or unknown type clears nothing.
     */
    private fun clearCache(type: String?) {
        when (type) {
            "live" -> LiveCacheHolder.clear()
            "movie" -> MovieCacheHolder.clear()
            "series" -> CacheHolder.clear()
        }
    }

    // ---------------- Streams ----------------

    /** StreamActivity: the streams of a category, sorted as the settings say. */
    fun fetchStreams(type: String, categoryId: String?, streamType: String?, hideLocked: Boolean) {
        // Posted to streamList, which StreamActivity observes.
        post(streamList) { settings.streamsOf(type, categoryId, streamType, hideLocked) }
    }

    /** StreamFragment: the streams of a category, to the list that its layout observes. */
    fun loadCategoryStreams(type: String, categoryId: String?, streamType: String?, hideLocked: Boolean) {
        // Live streams go to liveStreams, the list the live search also writes.
        post(if (type == "live") liveStreams else regularStreams) { settings.streamsOf(type, categoryId, streamType, hideLocked) }
    }

    /** The channel menu: the channels of a category. */
    fun loadStreamsForCategory(type: String, categoryId: String?, streamType: String?, hideLocked: Boolean) {
        post(streamsLiveData) { settings.streamsOf(type, categoryId, streamType, hideLocked) }
    }

    /** StreamActivity's search: the streams whose name holds the query. */
    fun search(query: String, streams: ArrayList<StreamDataModel>, isLiveEpg: Boolean) {
        (if (isLiveEpg) liveStreams else streamsLive).value = matching(query, streams)
    }

    /** StreamFragment's search: the streams whose name holds the query. */
    fun filterStreams(query: String, streams: ArrayList<StreamDataModel>, isLiveEpg: Boolean) {
        (if (isLiveEpg) liveSearchResults else searchResults).value = matching(query, streams)
    }

    /**
     * The query is trimmed and matched case-insensitively, and null names are dropped. A blank
     * query becomes "", which matches every named stream.
     */
    private fun matching(query: String, streams: ArrayList<StreamDataModel>) =
        streams.filterTo(ArrayList()) { it.name?.contains(query.trim(), true) == true }

    // ---------------- Clear and refresh ----------------

    /** ClearActivity: items 1 to 3 clear the recent watches of their type, 4 to 6 its favourites. */
    fun deleteData(item: AboutItem) {
        // Item 1 to 3 clears recent watches; any id above 3 clears favourites of the item's type.
        val type = item.type
        viewModelScope.launch {
            io {
                if (item.id <= 3) {
                    // Each entry is deleted by keyOf, so series entries are deleted by their
                    // seriesId.
                    settings.recentDao.getStreams(type).forEach { settings.recentDao.deleteRecentWatch(keyOf(it), type) }
                } else {
                    // Reads the favourites through category "-3" and removes each one by its key.
                    database.getStreams("-3", "favourite", type).forEach { database.removeStream(keyOf(it), type, "favourite") }
                }
            }
            // Runs after the IO work, so the rebuilt categories no longer show the cleared
            // entries.
            clearCache(type)
            AppUtils.refreshLockState()
            toast.showShortToast(R.string.delete)
        }
    }

    private fun keyOf(stream: StreamDataModel) = if (stream.streamType == "series") stream.seriesId else stream.streamId

    /**
     * Loads a section ("all", or a type such as "movie") again: its import steps are marked as not
     * done and the import runs (an M3U playlist is imported whole).
     */
    fun refreshData(context: Context, type: String) {
        // Posted before anything else, including for an M3U login.
        refreshState.value = type
        AppUtils.refreshLockState()
        // An M3U login re-imports the whole playlist and resets no flags.
        if (AppUtils.isM3uLogin()) {
            context.startActivity(Intent(context, ImportM3uActivity::class.java))
            return
        }
        // The drop listener resets the steps; the click then opens the import with the section's drop action.
        DropContentClickListener(object : DropListener {
            override fun onConfirm() {
                val all = type == "all"
                // Without a preference editor, nothing is written.
                AppPreferences.editor?.apply {
                    // Prefix matches, so any type beginning with "movie" resets the movie flags.
                    // "all" resets every section.
                    if (all || type.startsWith("movie")) {
                        putBoolean("movieCategoryApiStatus", false)
                        putBoolean("movieDataApiStatus", false)
                    }
                    if (all || type.startsWith("series")) {
                        putString("seriesCategoryId", "0")
                        putString("seriesStreamId", "0")
                    }
                    if (all || type.startsWith("live")) {
                        putString("liveCategoryId", "0")
                        putString("liveStreamId", "0")
                    }
                }?.apply()
            }

            override fun onCancel() {}
        }, type, context, Dialog(context)).onClick(null)
    }

    companion object {
        /** How many of the newest movies and series the dashboard shows. */
        const val HOME_ROW_SIZE = 20
    }
}

/** The stored stream type that a screen type stands for: catch-up lists live channels, recent watches their type. */
internal fun streamTypeOf(type: String?): String? = when {
    // Catch-up lists live channels.
    type == "tv_archive" -> "live"
    // Strips the prefix, so "recent_watch_movie" becomes "movie". A null type stays null.
    type != null && type.startsWith("recent_watch_") -> type.removePrefix("recent_watch_")
    else -> type
}

/** The streams of a type's categories whose category is none of its stored categories. */
internal fun SeriesSettings.uncategorised(type: String?): ArrayList<StreamDataModel> {
    // Collected into a HashSet, so each stream's check is constant time. A stream with a null
    // category id counts as uncategorised unless some category has a null id.
    val ids = streamDataBase.getCategories(type, false).mapTo(HashSet()) { it.categoryId }
    return streamDataBase.getStreams("all", type, type).filterTo(ArrayList()) { it.categoryId !in ids }
}

/**
 * The streams of a category of a screen type: "-4" the recent watches, "-3" the favourites, "-2" the
 * uncategorised, a playlist's ("-1": every playlist's), else a stored category ("-1", the radio's
 * "-6" or none: all);
 * the stream type is the category's when it has one. Catch-up lists the channels with an archive;
 * hideLocked leaves out locked categories' streams. Sorted by the type's sort setting.
 */
internal fun SeriesSettings.streamsOf(type: String?, categoryId: String?, streamType: String?, hideLocked: Boolean): ArrayList<StreamDataModel> {
    // The stream type wins unless it is empty or "playlist"; then the screen type is used. For
    // example, "recent_watch_series" with a null stream type gives "series".
    val kind = streamTypeOf(streamType?.takeIf { it.isNotEmpty() && it != "playlist" } ?: type)
    // A null, empty or "-6" category is read as "-1".
    val id = categoryId?.takeUnless { it.isEmpty() || it == "-6" } ?: "-1"
    val playlist = type == "playlist" || streamType == "playlist"
    var list = when {
        // "-4" is checked before the playlist cases, so recent watches win even on a playlist
        // screen.
        id == "-4" -> recentDao.getStreams(kind)
        id == "-3" -> streamDataBase.getStreams("-3", "favourite", kind)
        id == "-2" -> uncategorised(kind)
        // Every playlist's streams, concatenated in category order.
        playlist && id == "-1" -> streamDataBase.getCategories("playlist", false)
            .flatMapTo(ArrayList()) { streamDataBase.getStreams(it.categoryId, "playlist", null) }
        playlist -> streamDataBase.getStreams(id, "playlist", null)
        else -> streamDataBase.getStreams(id, kind, kind)
    }
    // Keeps only channels with catchupAvailable "1", for both ways of asking for catch-up.
    if (type == "tv_archive" || streamType == "tv_archive") list = list.filterTo(ArrayList()) { it.catchupAvailable == "1" }
    if (hideLocked) {
        // Streams whose category is locked for the resolved type are dropped.
        val locked = storage.getLockedCategoryIds(kind)
        list = list.filterTo(ArrayList()) { it.categoryId !in locked }
    }
    // Recent watches keep the DAO's order and are never sorted.
    if (id == "-4") return list
    // A null type uses the key for "". Values 1 to 5 reverse or sort by name or by num, with null
    // names first ascending and last descending. Any other value keeps the query's order.
    when (AppPreferences.getSortType(AppUtils.getSortKey(kind ?: ""))) {
        "1" -> list.reverse()
        "2" -> list.sortBy { it.name?.lowercase() }
        "3" -> list.sortByDescending { it.name?.lowercase() }
        "4" -> list.sortBy { it.num }
        "5" -> list.sortByDescending { it.num }
    }
    return list
}
