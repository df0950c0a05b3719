package utils

import app.dialogs.Dialogs

/** ImportActivity's name for the app-key check, Dialogs.isAppKeyValid. */
typealias AppValidator = Dialogs
