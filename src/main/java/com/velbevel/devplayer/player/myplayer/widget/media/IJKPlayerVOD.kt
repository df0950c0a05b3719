package com.velbevel.devplayer.player.myplayer.widget.media

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.prefs.AppPreferences
import com.velbevel.hydrapro.R
import controllers.PlayerMediaController
import interfaces.PlayerCallbacks
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.Locale

/**
 * The video view of the IJK players (IJKLivePlayerActivity, MyMoviePlayerActivity). It plays
 * videoUri on an IjkMediaPlayer: openVideo prepares the source, and once it is prepared the view
 * seeks to the start position and plays. It keeps the seek bar and the time text that setupPlayer
 * hands it up to date, shows a spinner while the stream loads or buffers, tries a failed stream
 * again a few times and tells the screen when the media has played to its end
 * (PlayerCallbacks.onComplete). A tap shows the touch controls (setMediaController).
 */
class IJKPlayerVOD @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MediaController.MediaPlayerControl, SurfaceHolder.Callback {

    private val surfaceView = SurfaceView(context)

    /** The spinner shown while the stream loads. */
    val loadingView: View? = ProgressBar(context)

    /** The player of the current source; null until openVideo, and after a release. */
    var mediaPlayer: IMediaPlayer? = null
        private set

    var videoUri: Uri? = null

    /** Plays as soon as the source is prepared. */
    var autoPlay = true

    /** "live" or "movie": a live stream is neither sought nor resumed. */
    var streamType = "movie"

    /** Where to seek once the source is prepared (ms), then 0 again. */
    var seekWhenPrepared = 0

    /** The position the seek bar starts at (setCurrentPositionSeekbar), played from when setProgress(true). */
    var startPosition = 0
    private var resumeAtStartPosition = false

    /** Tries left over for the current source: a failed stream is opened again up to MAX_RETRIES times. */
    var retryCount = 0

    /** Stretches the video over the whole view instead of keeping its proportions. */
    var fullScreenValue: Boolean
        get() = aspectMode == ASPECT_FILL
        set(value) {
            aspectMode = if (value) ASPECT_FILL else ASPECT_FIT
            updateSurfaceSize()
        }

    /** Whether the player goes on playing (held by NativeTrace) when its screen goes; no setting turns it on. */
    var backgroundPlayEnabled = false

    /** Runs the prepare timeout and the retries. */
    val timeoutHandler: Handler? = Handler(Looper.getMainLooper())

    /** Moves the seek bar and the time text on while the source plays. */
    val seekbarHandler: Handler? = Handler(Looper.getMainLooper())

    var displayText: TextView? = null
    private var seekBar: SeekBar? = null
    private var callbacks: PlayerCallbacks? = null
    private var mediaController: PlayerMediaController? = null
    private var surfaceHolder: SurfaceHolder? = null

    private var state = STATE_IDLE
    private var targetState = STATE_IDLE
    private var videoWidth = 0
    private var videoHeight = 0
    private var bufferPercentage = 0
    private var aspectMode = ASPECT_FIT
    private var seeking = false

    init {
        setBackgroundColor(0xFF000000.toInt())
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        loadingView?.visibility = View.GONE
        surfaceView.holder.addCallback(this)
        isFocusable = false
    }

    /** The names IJKLivePlayerActivity calls these members by. */
    var playbackType: String
        get() = streamType
        set(value) { streamType = value }
    var seekTarget: Int
        get() = seekWhenPrepared
        set(value) { seekWhenPrepared = value }
    val traceActive: Boolean get() = backgroundPlayEnabled
    val traceFile: IMediaPlayer? get() = mediaPlayer
    fun attachControls(activity: Activity, player: IJKPlayerVOD, seekBar: SeekBar?, displayText: TextView?, callbacks: PlayerCallbacks) =
        setupPlayer(activity, player, seekBar, displayText, callbacks)
    fun reload() = openVideo()
    fun releaseResources(clearTargetState: Boolean) = release(clearTargetState)
    fun resumePlayback() = resume()
    fun showInfo() = showMediaInfo()

    /** Hands the view the seek bar and time text it keeps up to date, and who hears of the end. */
    fun setupPlayer(activity: Activity, player: IJKPlayerVOD, seekBar: SeekBar?, displayText: TextView?, callbacks: PlayerCallbacks) {
        this.seekBar = seekBar
        this.displayText = displayText
        this.callbacks = callbacks
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) { seeking = true }
            override fun onStopTrackingTouch(bar: SeekBar) {
                seeking = false
                seekTo(bar.progress)
            }
        })
    }

    fun setMediaController(controller: PlayerMediaController) {
        mediaController?.hide()
        mediaController = controller
        controller.setMediaPlayer(this)
        controller.setAnchorView(parent as? View ?: this)
        controller.isEnabled = isInPlaybackState()
    }

    /** Plays from the seek bar's start position once prepared. */
    fun setProgress(resume: Boolean) {
        resumeAtStartPosition = resume
    }

    fun setCurrentPositionSeekbar(position: Int) {
        startPosition = position
        seekBar?.progress = position
    }

    /**
     * Opens videoUri on a new player and prepares it. The decoder is the one the "decoder" setting
     * names (true: hardware), and a position saved under "seekTime" when it changed is played from.
     */
    fun openVideo() {
        val uri = videoUri ?: return
        release(false)
        val preferences = AppPreferences.preferences
        val hardware = preferences?.getBoolean("decoder", true) ?: true
        val savedPosition = preferences?.getLong("seekTime", 0L) ?: 0L
        if (savedPosition > 0) {
            AppPreferences.editor?.remove("seekTime")?.apply()
            if (streamType != "live") seekWhenPrepared = savedPosition.toInt()
        }
        val player = IjkMediaPlayer()
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", if (hardware) 1L else 0L)
        player.setOnPreparedListener { onPrepared(it) }
        player.setOnCompletionListener { onCompletion() }
        player.setOnErrorListener { _, _, _ -> onError() }
        player.setOnInfoListener { _, what, _ -> onInfo(what) }
        player.setOnVideoSizeChangedListener { _, width, height, _, _ -> onVideoSize(width, height) }
        player.setOnBufferingUpdateListener { _, percent -> bufferPercentage = percent }
        mediaPlayer = player
        loadingView?.visibility = View.VISIBLE
        try {
            player.setDataSource(context, uri)
            surfaceHolder?.let { player.setDisplay(it) }
            player.setScreenOnWhilePlaying(true)
            player.prepareAsync()
            state = STATE_PREPARING
            timeoutHandler?.postDelayed({ if (state == STATE_PREPARING) onError() }, PREPARE_TIMEOUT_MS)
        } catch (e: Exception) {
            e.printStackTrace()
            onError()
        }
    }

    private fun onPrepared(player: IMediaPlayer) {
        state = STATE_PREPARED
        timeoutHandler?.removeCallbacksAndMessages(null)
        loadingView?.visibility = View.GONE
        onVideoSize(player.videoWidth, player.videoHeight)
        mediaController?.isEnabled = true
        val position = if (seekWhenPrepared <= 0 && resumeAtStartPosition && startPosition > 0) startPosition else seekWhenPrepared
        seekWhenPrepared = 0
        if (position > 0 && streamType != "live") player.seekTo(position.toLong())
        if (autoPlay || targetState == STATE_PLAYING) start()
        updateProgress()
    }

    private fun onCompletion() {
        state = STATE_COMPLETED
        targetState = STATE_COMPLETED
        seekbarHandler?.removeCallbacksAndMessages(null)
        mediaController?.hide()
        callbacks?.onComplete()
    }

    /** A failed source is opened again, at its position, until the tries run out. */
    private fun onError(): Boolean {
        val position = if (isInPlaybackState()) getCurrentPosition() else seekWhenPrepared
        state = STATE_ERROR
        timeoutHandler?.removeCallbacksAndMessages(null)
        seekbarHandler?.removeCallbacksAndMessages(null)
        loadingView?.visibility = View.GONE
        if (retryCount < MAX_RETRIES) {
            retryCount++
            timeoutHandler?.postDelayed({
                if (streamType != "live") seekWhenPrepared = position
                openVideo()
            }, RETRY_DELAY_MS)
        } else {
            Toast.makeText(context, R.string.playback_error_message, Toast.LENGTH_SHORT).show()
        }
        return true
    }

    private fun onInfo(what: Int): Boolean {
        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> loadingView?.visibility = View.VISIBLE
            IMediaPlayer.MEDIA_INFO_BUFFERING_END, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ->
                loadingView?.visibility = View.GONE
        }
        return true
    }

    private fun onVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        updateSurfaceSize()
    }

    override fun start() {
        if (isInPlaybackState()) {
            mediaPlayer?.start()
            state = STATE_PLAYING
            updateProgress()
        }
        targetState = STATE_PLAYING
    }

    override fun pause() {
        if (isInPlaybackState() && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            state = STATE_PAUSED
        }
        targetState = STATE_PAUSED
    }

    override fun isPlaying(): Boolean = isInPlaybackState() && mediaPlayer?.isPlaying == true

    override fun getCurrentPosition(): Int =
        if (isInPlaybackState()) (mediaPlayer?.currentPosition ?: 0L).toInt() else 0

    override fun getDuration(): Int =
        if (isInPlaybackState()) (mediaPlayer?.duration ?: 0L).toInt() else 0

    override fun seekTo(pos: Int) {
        if (isInPlaybackState()) mediaPlayer?.seekTo(pos.toLong()) else seekWhenPrepared = pos
    }

    override fun getBufferPercentage(): Int = bufferPercentage

    override fun canPause(): Boolean = true

    override fun canSeekBackward(): Boolean = streamType != "live"

    override fun canSeekForward(): Boolean = streamType != "live"

    override fun getAudioSessionId(): Int = 0

    /** Stops and lets go of the source; a new one starts with all its tries. */
    fun stopPlayback() {
        if (isInPlaybackState()) mediaPlayer?.stop()
        release(true)
        retryCount = 0
    }

    /** Lets go of the player; clearTargetState also forgets that it was to play. */
    fun release(clearTargetState: Boolean) {
        timeoutHandler?.removeCallbacksAndMessages(null)
        seekbarHandler?.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = null
        state = STATE_IDLE
        if (clearTargetState) targetState = STATE_IDLE
    }

    /** Opens the source again when the player was let go of (the screen came back). */
    fun resume() {
        if (mediaPlayer == null && videoUri != null && targetState != STATE_IDLE && targetState != STATE_COMPLETED) {
            openVideo()
        }
    }

    /** Turns between fit, fill (stretched) and zoom (cropped). */
    fun toggleAspectRatio() {
        aspectMode = (aspectMode + 1) % ASPECT_MODES
        updateSurfaceSize()
        val name = when (aspectMode) {
            ASPECT_FILL -> R.string.exo_fill
            ASPECT_ZOOM -> R.string.exo_zoom
            else -> R.string.exo_fit
        }
        Toast.makeText(context, name, Toast.LENGTH_SHORT).show()
    }

    /** The source, the video's size and its length. */
    fun showMediaInfo() {
        val size = if (videoWidth > 0) "$videoWidth x $videoHeight" else "-"
        val length = if (getDuration() > 0) formatTime(getDuration()) else "-"
        AlertDialog.Builder(context)
            .setTitle(R.string.info)
            .setMessage("${videoUri ?: ""}\n$size\n$length")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun isInPlaybackState(): Boolean =
        mediaPlayer != null && state != STATE_IDLE && state != STATE_ERROR && state != STATE_PREPARING

    /** Once a second while playing: the seek bar, and the time text when the length is known. */
    private fun updateProgress() {
        seekbarHandler?.removeCallbacksAndMessages(null)
        if (!isInPlaybackState()) return
        val position = getCurrentPosition()
        val length = getDuration()
        seekBar?.let {
            if (!seeking) {
                it.max = length
                it.progress = position
            }
        }
        if (length > 0) displayText?.text = "${formatTime(position)} / ${formatTime(length)}"
        if (state == STATE_PLAYING) seekbarHandler?.postDelayed({ updateProgress() }, 1000)
    }

    private fun formatTime(ms: Int): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    private fun updateSurfaceSize() {
        val width = width
        val height = height
        val params = surfaceView.layoutParams as LayoutParams
        if (width == 0 || height == 0 || videoWidth == 0 || videoHeight == 0 || aspectMode == ASPECT_FILL) {
            params.width = LayoutParams.MATCH_PARENT
            params.height = LayoutParams.MATCH_PARENT
        } else {
            val ratio = videoWidth.toFloat() / videoHeight
            // Fit keeps the whole picture inside the view; zoom covers the view and crops.
            val widthBound = (width.toFloat() / height > ratio) == (aspectMode == ASPECT_ZOOM)
            if (widthBound) {
                params.width = width
                params.height = (width / ratio).toInt()
            } else {
                params.width = (height * ratio).toInt()
                params.height = height
            }
        }
        surfaceView.layoutParams = params
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { updateSurfaceSize() }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && isInPlaybackState()) {
            mediaController?.let { if (it.isShowing) it.hide() else it.show() }
        }
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        mediaPlayer?.setDisplay(null)
    }

    override fun onDetachedFromWindow() {
        mediaController?.hide()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_COMPLETED = 5

        const val ASPECT_FIT = 0
        const val ASPECT_FILL = 1
        const val ASPECT_ZOOM = 2
        const val ASPECT_MODES = 3

        const val MAX_RETRIES = 3
        const val RETRY_DELAY_MS = 2000L
        const val PREPARE_TIMEOUT_MS = 30000L
    }
}
