/*
 * Runs one local file in a full-screen, screen-on ExoPlayer session built from a FileModel extra:
 * onCreate resolves the path, builds and starts the player, or finishes at once when no path is
 * found. Rewind and forward taps add up in seekOffset and show in the seek overlay. Each tap
 * reposts a single SeekOverlayHideTask on the main-thread handler, so seekOffset and the handler
 * are the state shared with that task. onPause only stops playback, and onDestroy cancels the
 * pending task before it releases the player.
 */
package com.velbevel.ndplayer.player

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialogs.ThemeUtils
import app.tasks.SeekOverlayHideTask
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.models.FileModel
import java.io.File

/**
 * Plays a local video or audio file, the "model" extra (a FileModel), with ExoPlayer. The rewind
 * and forward buttons add 10 s each to a pending seek, which runs 1 s after the last press
 * (SeekOverlayHideTask 3).
 */
class FilePlayerActivity : AppCompatActivity(), View.OnClickListener {

    @JvmField
    var handler: Handler? = null

    /** The pending seek, in ms: the sum of the presses since the last seek. */
    @JvmField
    var seekOffset = 0

    /**
     * Null until onCreate finds a path, and null again after onDestroy; onClick does nothing while
     * it is null.
     */
    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_exo_player)
        handler = Handler(Looper.getMainLooper())
        val model = intent.getParcelableExtra<FileModel>("model")
        // A missing extra or name leaves the title empty instead of showing null.
        findViewById<TextView>(R.id.exo_title)?.text = model?.name ?: ""
        // The controller's zapping, track and aspect buttons are the streams' players'.
        listOf(R.id.exo_prevv, R.id.exo_nextt, R.id.btn_player_tracker, R.id.btn_aspect_ratio)
            .forEach { findViewById<View>(it)?.visibility = View.GONE }
        findViewById<View>(R.id.exo_reww)?.setOnClickListener(this)
        findViewById<View>(R.id.exo_ffwdd)?.setOnClickListener(this)

        // file is not parcelled: a listed video or song has its full path in parentPath, a recording in path
        val path = model?.file?.path ?: model?.parentPath ?: model?.path
        // No player is built on this path, so onClick and onDestroy both find player null.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        player = SimpleExoPlayer.Builder(this).build().also {
            findViewById<PlayerView>(R.id.playerView)?.player = it
            // ExoPlayer reads the file through a file: URI; prepare comes after setMediaItem, and
            // playWhenReady starts playback once it is ready.
            it.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(path))))
            it.prepare()
            it.playWhenReady = true
        }
    }

    override fun onClick(view: View) {
        val videoPlayer = player ?: return
        // Any view but the forward button counts as rewind: three forward taps give 30000, and one
        // rewind after them gives 20000.
        seekOffset += if (view.id == R.id.exo_ffwdd) 10000 else -10000
        findViewById<TextView>(R.id.tv_seek_overlay)?.text =
            if (seekOffset > 0) "+${seekOffset / 1000}s" else "${seekOffset / 1000}s"
        findViewById<View>(R.id.ll_seek_overlay)?.visibility = View.VISIBLE
        // Drops the previous tap's task, so only the last tap's task runs, 1000 ms after it, with
        // the summed offset.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(SeekOverlayHideTask(videoPlayer, this, 3), 1000)
    }

    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    override fun onDestroy() {
        // The pending task holds the player, so it is cancelled before release and cannot reach a
        // released player.
        handler?.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        super.onDestroy()
    }
}
