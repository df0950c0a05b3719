/*
 * When the YouTube player is ready, it reads the youtube_trailer extra and loads that video from 0
 * seconds; with no extra it plays nothing.
 */
package app.ui

import android.app.Activity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/** The trailer screen's player: once ready it plays the trailer (the "youtube_trailer" extra, a video id). */
class TrailerPlayerListener(private val activity: Activity) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        val videoId = activity.intent.getStringExtra("youtube_trailer") ?: return
        youTubePlayer.loadVideo(videoId, 0f)
    }
}
