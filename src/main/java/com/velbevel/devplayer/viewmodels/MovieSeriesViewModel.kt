package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R

import repository.MovieSeriesRepository
import repository.SeriesSettings

import app.dialogs.AppConstants
import app.stream.menu.ToastMaker

import base.BaseViewModel

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList

/**
 * Holds loading, error, episode and stream data state for movie and series screens.
 */
class MovieSeriesViewModel(
    val repository: MovieSeriesRepository,
    val settings: SeriesSettings,
    val toast: ToastMaker
) : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()

    val episodes = MutableLiveData<ArrayList<EpisodeSeasonModel>>()
    val streamData = MutableLiveData<StreamDataModel>()

    /** The episodes of the series last loaded, by season. */
    var seasons = LinkedHashMap<String, ArrayList<EpisodeSeasonModel>>()

    /** The movie with its details (get_vod_info); null when they can't be had. */
    fun loadMovieInfo(movie: StreamDataModel?) {
        movie ?: return
        viewModelScope.launch { streamData.value = repository.getMovieInfo(movie) }
    }

    /** Whether the movie is a favourite (error carries the favourite state to the heart). */
    fun loadRelatedDetails(movie: StreamDataModel?) {
        movie ?: return
        viewModelScope.launch {
            error.value = withContext(repository.dispatchers.io) { settings.streamDataBase.exists(movie, "favourite") }
        }
    }

    /** Removes the movie from the favourites when it is one, else adds it. */
    fun toggleFavourite(isFavourite: Boolean, movie: StreamDataModel?) {
        movie ?: return
        val id = if (movie.streamType == "series") movie.seriesId else movie.streamId
        viewModelScope.launch {
            val done = withContext(repository.dispatchers.io) {
                if (isFavourite) settings.streamDataBase.removeStream(id, movie.streamType, "favourite")
                else settings.streamDataBase.addStreams(arrayListOf(movie), "favourite")
            }
            when {
                !done -> toast.showErrorToast(if (isFavourite) R.string.error_on_remove_tofav else R.string.error_on_adding_fav)
                isFavourite -> toast.showShortToast(R.string.remove_from_fav)
                else -> toast.showShortToast(R.string.add_to_fav)
            }
            // The movie lists redraw their favourites when shown again.
            if (done) AppConstants.movieCacheUpdated = true
            error.value = if (done) !isFavourite else isFavourite
        }
    }

    /**
     * The series with its details (streamData) and its episodes (get_series_info): seasons by
     * season, episodes those of the first season; loading while it is asked.
     */
    fun loadSeriesInfo(series: StreamDataModel?) {
        series ?: return
        viewModelScope.launch {
            loading.value = true
            val info = repository.getSeriesInfo(series)
            seasons = info?.second ?: LinkedHashMap()
            streamData.value = info?.first
            episodes.value = seasons.values.firstOrNull() ?: ArrayList()
            loading.value = false
        }
    }
}
