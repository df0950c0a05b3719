package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData

import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel

import repository.MovieSeriesRepository
import repository.SeriesSettings

import app.stream.menu.ToastMaker

import base.BaseViewModel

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
}
