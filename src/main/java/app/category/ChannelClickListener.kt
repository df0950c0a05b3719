package app.category

/** The live fragment's channel list hands a picked channel to the player (LiveStreamSelectListener). */
typealias ChannelClickListener = LiveStreamSelectListener
