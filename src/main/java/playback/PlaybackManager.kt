package playback

/** The live player's name for helpers.AppComponent. */
typealias PlaybackManager = helpers.AppComponent
