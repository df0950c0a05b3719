package utils

/** The live player's name for app.dialogs.Dialogs (its recording and guide dialogs). */
typealias DialogUtils = app.dialogs.Dialogs
