package core

/** StreamPlayerActivity's name for helpers.SettingsDialogs. */
typealias SettingsDialogs = helpers.SettingsDialogs
