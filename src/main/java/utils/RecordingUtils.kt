package utils

/** The live player's name for app.dialogs.RecordingHelper. */
typealias RecordingUtils = app.dialogs.RecordingHelper
