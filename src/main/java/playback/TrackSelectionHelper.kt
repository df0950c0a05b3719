package playback

/** The live player's name for helpers.SettingsDialogs (its track choice). */
typealias TrackSelectionHelper = helpers.SettingsDialogs
