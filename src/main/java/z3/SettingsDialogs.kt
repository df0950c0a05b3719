package z3

/** The IJK live player's name for helpers.SettingsDialogs. */
typealias SettingsDialogs = helpers.SettingsDialogs
