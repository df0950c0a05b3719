/*
 * Hosts a YouTube player view for the trailer given in the "youtube_trailer" intent extra; a
 * missing or empty extra sends the screen back instead. The player view is registered as a
 * lifecycle observer with a TrailerPlayerListener, and onDestroy releases it explicitly.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.TrailerPlayerListener
import com.velbevel.hydrapro.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YouTubePlayerActivity : AppCompatActivity() {

    private var trailerUrl: String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_you_tube_player)

        trailerUrl = intent.getStringExtra("youtube_trailer") ?: ""

        if (trailerUrl.isEmpty()){
            // Nothing to play, leave the screen
            onBackPressedDispatcher.onBackPressed()
        } else {
            findViewById<YouTubePlayerView>(R.id.youtube_player_view )?.let {
                lifecycle.addObserver(it)

                val listener = TrailerPlayerListener(this)

                it.addYouTubePlayerListener(listener)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on both paths, including the empty-extra one where the view got no observer or
        // listener.
        findViewById<YouTubePlayerView>(R.id.youtube_player_view )?.release()
    }
}
