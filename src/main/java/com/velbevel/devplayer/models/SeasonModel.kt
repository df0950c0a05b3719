package com.velbevel.devplayer.models

/**
 * The series screen's season list (CallbackDispatcher2 6) is MovieSeriesViewModel.episodes: the
 * shown season's episodes.
 */
typealias SeasonModel = EpisodeSeasonModel
