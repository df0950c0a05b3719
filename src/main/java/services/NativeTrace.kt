package services

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Keeps the IJK player that plays on in the background when its screen goes (background play); a
 * new one, or null, stops and releases the one kept before.
 */
object NativeTrace {
    private var mediaPlayer: IMediaPlayer? = null

    fun setMediaPlayer(player: IMediaPlayer?) {
        val old = mediaPlayer
        // This is an identity check: passing the player that is already kept does nothing, so
        // setting it again never stops or releases it.
        if (old != null && old !== player) {
            // The old player is stopped only if it is playing, but it is always released.
            if (old.isPlaying) old.stop()
            old.release()
        }
        mediaPlayer = player
    }

    /** IJKLivePlayerActivity's name for setMediaPlayer. */
    fun flush(player: IMediaPlayer?) = setMediaPlayer(player)
}
