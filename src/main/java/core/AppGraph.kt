package core

/** StreamPlayerActivity's name for helpers.AppComponent. */
typealias AppGraph = helpers.AppComponent
