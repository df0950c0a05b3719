package common

/** The live player's name for app.ui.ListLayoutUtil. */
typealias RecyclerViewUtils = app.ui.ListLayoutUtil
