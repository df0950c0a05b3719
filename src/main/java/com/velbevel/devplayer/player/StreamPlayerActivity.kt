/*
 * Plays a single item in a full-screen ExoPlayer with controls suited to a TV remote. The item can
 * be a movie, a live stream, a series episode, a timeshift URL, or a file that was opened or
 * shared. onCreate reads the intent and either starts a URI at once or asks PlayerViewModel for
 * the item list. When that list arrives, selectStreamByName runs, then loadCurrentStream sets
 * mediaUri and the resume fields, and initializePlayer builds the player and its media source. The
 * shared listener handles the ready, ended and error states: it applies a one-time seek, retries
 * failed playback, rebuilds live streams and offers to autoplay the next item. Switching items
 * goes releasePlayer, then a change to currentIndex, then loadCurrentStream, so the position is
 * saved before the index moves.
 */
package com.velbevel.devplayer.player

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.PlayerViewModel
import com.velbevel.hydrapro.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import app.listeners.ResumeChoiceListener
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import app.dialogs.ToastUtils
import core.AppGraph
import base.BasePlayerActivity
import core.SettingsDialogs
import app.category.AutoPlayDialogFragment
import app.ui.click.changeVisibility
import app.ui.click.visible
import app.ui.ToastUtil
import popup.ResumeDialogs
import app.prefs.AppPreferences
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

/**
 * Implements PlaybackPreparer so the PlayerView can ask for preparation through initializePlayer,
 * VisibilityListener to move focus when controls appear, and AutoPlayListener to receive the
 * autoplay dialog's result.
 */
class StreamPlayerActivity : BasePlayerActivity(), View.OnClickListener,
    PlaybackPreparer, PlayerControlView.VisibilityListener,
    AutoPlayDialogFragment.AutoPlayListener {

    private var titleView: TextView? = null

    private var dateTimeView: TextView? = null
    private var pauseButton: ImageButton? = null
    private var playButton: ImageButton? = null
    /**
     * Platform DRM object created by createDrmSessionManager; it is released there when replaced,
     * and in releasePlayer.
     */
    private var frameworkMediaDrm: FrameworkMediaDrm? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Track choices carried from one player to the next; releasePlayer reads them back and
     * initializePlayer applies them to the new selector.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Track groups last checked for unsupported types; reset to null for each new player, so the
     * first onTracksChanged of that player always runs the check.
     */
    private var lastTrackGroups: TrackGroupArray? = null
    /**
     * Window index and position captured by savePlayerState; initializePlayer seeks to them before
     * prepare whenever the index is not C.INDEX_UNSET.
     */
    private var resumeWindowIndex: Int = 0
    private var resumePositionMs: Long = 0L
    /**
     * The URI that initializePlayer plays. onCreate sets it for direct intents and
     * loadCurrentStream sets it for list items, and it must be non-null before initializePlayer
     * runs.
     */
    private var mediaUri: Uri? = null
    private var retryHandler: Handler? = null
    private var seekOverlayHandler: Handler? = null
    /**
     * Items for movie, live, playlist and m3u-series modes, filled from the view model's live
     * data; currentIndex points into it in those modes.
     */
    @JvmField var streamList: ArrayList<StreamDataModel>? = null
    /**
     * Episodes for series that are not m3u-based, passed in the intent; currentIndex points into
     * it in that mode.
     */
    var episodeList: List<EpisodeSeasonModel>? = null
    var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Number of delayed retries already run; reset to 0 whenever playback reaches STATE_READY or a
     * new item is loaded.
     */
    private var retryCount: Int = 0
    /**
     * Retry budget used by handlePlaybackError before it shows the final error text.
     */
    private val maxRetries: Int = 5
    private var dataSourceFactory: DataSource.Factory? = null
    private var player: SimpleExoPlayer? = null
    @JvmField var currentStream: StreamDataModel? = null
    /**
     * Mode string from the "type" extra that decides which list, URL builder and save call are
     * used; for ACTION_SEND the same extra is read as the shared MIME type.
     */
    var streamType: String = "movie"
    private var hideErrorHandler: Handler? = null
    private var mainHandler: Handler? = null
    /**
     * Cleared in onPause and set again in onPostResume. The autoplay dialog is only shown while it
     * is true, because committing a fragment transaction after the activity state has been saved
     * throws.
     */
    private var isResumed = true

    private val viewModelLazy = viewModels<PlayerViewModel>()
    fun getViewModel() = viewModelLazy.value

    /**
     * Index of the playing item in streamList or episodeList, depending on the mode; the previous
     * and next buttons wrap it around both ends.
     */
    private var currentIndex: Int = 0
    /**
     * Position in ms applied once at STATE_READY when shouldSeekOnReady is set; it holds either
     * the saved resume point or the position at which the last player was released.
     */
    private var seekPositionMs: Long = 0L

    /**
     * One-shot flag consumed at STATE_READY, so the seek to seekPositionMs happens only at the
     * first ready state after the flag is set.
     */
    private var shouldSeekOnReady = true

    /**
     * Index into resizeModes, persisted under "aspectratio"; the default 3 is
     * AspectRatioFrameLayout.RESIZE_MODE_FILL.
     */
    private var aspectRatioIndex = 3
    private var resizeMode = resizeModes[aspectRatioIndex]

    /**
     * A single listener object, added when a player is built and again in onResume and removed in
     * onPause; all reactions to playback run here.
     */
    private val playerListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {

                // The spinner shows while buffering and is hidden again once playback is ready.
                Player.STATE_BUFFERING -> {
                    findViewCached<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                }

                Player.STATE_READY -> {
                    // Reaching the ready state proves the source works, so the retry budget starts
                    // over for any later failure.
                    retryCount = 0
                    findViewCached<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

                    try {
                        player?.let {
                            // The flag is cleared before seeking, so a later ready state after
                            // buffering or a user seek does not jump back to seekPositionMs.
                            if (shouldSeekOnReady) {
                                shouldSeekOnReady = false
                                it.seekTo(seekPositionMs)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                Player.STATE_ENDED -> {
                    // A live stream is not expected to end, so its end is treated as a failure and
                    // goes through the retry path, which rebuilds the player after 3 s.
                    if (currentStream?.streamType == "live") {
                        savePlayerState()
                        handlePlaybackError(this@StreamPlayerActivity)
                    } else {

                        savePlayerState()
                        if (!isDestroyed) {
                            // For anything other than live, the view model records that playback
                            // finished, and then autoplay of the next item is offered.
                            getViewModel().onPlaybackEnded(
                                currentStream, currentEpisode, streamType
                            )

                            // Auto play
                            var autoPlayTitle: String
                            // Autoplay is on unless the "auto_play" preference is false; a missing
                            // preferences object counts as on.
                            val isAutoPlay = AppPreferences.sharedPreferences?.getBoolean("auto_play", true) ?: true
                            if (isAutoPlay && (!isDestroyed || !isFinishing)) {
                                if (!AppConstants.isPlayerClosed) {
                                    // Picks the title of the item after currentIndex, wrapping to
                                    // the first item from the last. For example, with 4 items and
                                    // index 3 the title comes from index 0, and with an empty list
                                    // it is empty.
                                    val current = currentIndex
                                    if (streamType == "series") {
                                        val loginType = AppPreferences.sharedPreferences?.getString(
                                            "login_type",
                                            "xtream code api"
                                        ) ?: "xtream code api"
                                        when {
                                            // m3u-based series keep their episodes in streamList
                                            // as stream models, so the next title comes from there
                                            // rather than from episodeList.
                                            loginType == "xtream code m3u" -> {
                                                if (streamList.isNullOrEmpty()) {
                                                    autoPlayTitle = ""
                                                } else if (current == streamList!!.size - 1) {
                                                    autoPlayTitle = streamList!![0].name ?: ""
                                                } else {
                                                    autoPlayTitle =
                                                        streamList!![current + 1].name ?: ""
                                                }
                                            }

                                            else -> {
                                                if (episodeList.isNullOrEmpty()) {
                                                    autoPlayTitle = ""
                                                } else if (current == episodeList!!.size - 1) {
                                                    autoPlayTitle =
                                                        episodeList!![0].title ?: ""
                                                } else {
                                                    autoPlayTitle = episodeList!![current + 1]
                                                        .title ?: ""
                                                }
                                            }
                                        }

                                    } else {
                                        if (streamList.isNullOrEmpty()) {
                                            autoPlayTitle = ""
                                        } else if (current == streamList!!.size - 1) {
                                            autoPlayTitle = streamList!![0].name ?: ""
                                        } else {
                                            autoPlayTitle = streamList!![current + 1].name ?: ""
                                        }
                                    }

                                    try {
                                        // The dialog is added to the back stack under the "dialog"
                                        // tag and reports back through onAutoPlayEnd or
                                        // onAutoPlayCancel.
                                        if (isResumed) {
                                            val ft = supportFragmentManager.beginTransaction()
                                            ft.addToBackStack(null)
                                            val newFragment = AutoPlayDialogFragment()
                                            val bundle = Bundle()
                                            bundle.putString("title", autoPlayTitle)
                                            newFragment.setArguments(bundle)
                                            newFragment.show(ft, "dialog")

                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            }
                        }
                    }
                }

            }
        }

        // Window and position are captured only when the player holds an error, so the recorded
        // point is where it failed.
        override fun onPositionDiscontinuity(reason: Int) {
            val currentPlayer = player
            if (currentPlayer != null && currentPlayer.playerError != null) {
                savePlayerState()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Errors that arrive after the screen has started leaving are ignored, so no new
            // player is built for a closing activity.
            if (isExiting) return

            var isBehindLiveWindow = false
            // The cause chain of a source error is walked because the BehindLiveWindowException
            // can be wrapped several levels deep.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                var cause: Throwable? = error.sourceException
                while (cause != null) {
                    if (cause is BehindLiveWindowException) {
                        isBehindLiveWindow = true
                        break
                    }
                    cause = cause.cause
                }
            }

            // Playback fell behind the live window, so the player is rebuilt at the live edge.
            // Unsetting the resume fields makes initializePlayer skip its seek and reset the
            // position on prepare, and clearing shouldSeekOnReady stops the ready-state seek.
            if (isBehindLiveWindow) {
                releasePlayer()
                resumeWindowIndex = C.INDEX_UNSET
                resumePositionMs = C.TIME_UNSET
                shouldSeekOnReady = false
                initializePlayer()
            } else {
                // Decoder failures from the FFmpeg extension are recognised by the class name in
                // the error text; the player is rebuilt at once without using the retry budget.
                if (error.toString()
                        .contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")
                ) {
                    ToastUtil.showToast(
                        "Audio track issue found. Please " + "change the audio track to none.", 3000,
                        3
                    )
                    releasePlayer()
                    initializePlayer()
                } else {
                    // For any other error, the position is recorded and then the error is either
                    // retried after a delay or shown as final.
                    savePlayerState()
                    handlePlaybackError(this@StreamPlayerActivity)

                }
            }
        }


        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray)
        {
            // Identity check, so the same track group array reported again does not repeat the
            // toasts.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // The toast appears only when tracks of that type exist but no renderer can
                    // play them.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtil.showToast(
                            getString(R.string.error_unsupported_video), 3000,
                            3
                        )
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtil.showToast(
                            getString(R.string.error_unsupported_audio), 3000,
                            3
                        )
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
        }

        override fun onSeekProcessed() {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

        }
    }

    var isExiting: Boolean = false
    var seekOffsetMs: Int = 0
    var hideHandler: Handler? = null
    private var nextButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var ffwdButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var trackButton: ImageButton? = null
    private var aspectButton: ImageButton? = null

    /**
     * Called by PlayerView when its controller shows or hides.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // When the controls show, the clock text is refreshed and focus goes to whichever of
            // pause or play is visible, so the remote's centre key acts on it.
            dateTimeView?.text = StreamUrls.currentDateTime()
            val pause = pauseButton
            if (pause != null && pause.visibility == View.VISIBLE) {
                pause.isFocusable = true
                pause.requestFocus()
                pause.requestFocusFromTouch()
            } else {
                val play = playButton
                play?.isFocusable = true
                play?.requestFocus()
                play?.requestFocusFromTouch()
            }
        } else {
            try {
                // When the controls hide, the immersive full-screen flags are applied again so the
                // status and navigation bars stay hidden.
                findViewCached<PlayerView>(R.id.playerView)?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Retries a failed stream up to maxRetries times, each retry after 3000 ms. retryCount values
     * 0 to 4 schedule a rebuild, and an error that arrives with retryCount at 5 shows the error
     * text instead. The count grows inside the delayed task, so it only increases when a retry
     * actually runs.
     */
    private fun handlePlaybackError(activity: StreamPlayerActivity) {
        if (retryCount >= maxRetries) {
            // Final fallback
            val errorMessage = getString(R.string.playback_error_message)
            // On final failure the status panel shows the message and the player is released so
            // nothing keeps loading.
            findViewCached<LinearLayout>(R.id.app_video_status)?.visibility = View.VISIBLE
            findViewCached<TextView>(R.id.app_video_status_text)?.text = errorMessage
            releasePlayer()
            findViewCached<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        } else if (!isExiting) {
            // Posted on the main looper; onDestroy removes pending callbacks on this handler, so
            // no retry runs after the activity is gone.
            hideErrorHandler?.postDelayed({
                retryCount++
                releasePlayer()
                initializePlayer()
            }, 3000)
        }
    }

    /**
     * Views already found, keyed by resource id; lookups that return null are not stored, so a
     * later call tries findViewById again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the view from the cache or from findViewById, typed by the caller's type argument.
     */
    fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as? T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag is set before super.onCreate and setContentView, so the first
        // layout is already full screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exo_player)
        // The view model publishes the list after loadIntentModel calls loadStreams. Each
        // publication replaces streamList and reselects the item whose streamId matches
        // currentStream, falling back to index 0 when there is no match.
        getViewModel().streamsLiveData.observe(this) { list ->
            streamList = list
            selectStreamByName(currentStream?.streamId ?: "")
        }
        // Opens the global gate again; initializePlayer and autoplay check it, and it is closed
        // when the screen is left.
        AppConstants.isPlayerClosed = false
        dataSourceFactory = AppGraph.getInstance(this).dataSourceFactory()
        // The shared cookie manager is installed as the process-wide default only if it is not
        // already the default.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // Maps the saved index to a resize mode. Indexes 0, 1, 2 and 4 map to the mode with the
        // same value, and anything else, including 3, gives FILL.
        aspectRatioIndex = AppPreferences.sharedPreferences?.getInt("aspectratio", 3) ?: 3

        val view = findViewCached<PlayerView>(R.id.playerView)
        if (view != null) {
            val resizeMode = when (aspectRatioIndex) {
                AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                else -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            }
            view.resizeMode = resizeMode
        }


        findViewCached<PlayerView>(R.id.playerView)?.setControllerVisibilityListener(this)
        findViewCached<PlayerView>(R.id.playerView)?.requestFocus()


        trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
        // There is no resume point yet, so the first player prepares from the default position.
        resumeWindowIndex = C.INDEX_UNSET
        resumePositionMs = C.TIME_UNSET

        dateTimeView = findViewById(R.id.tvDateTime)
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        ffwdButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)
        mainHandler = Handler(Looper.getMainLooper())

        trackButton = findViewById(R.id.btn_player_tracker)
        trackButton?.setOnClickListener(this)
        aspectButton = findViewById(R.id.btn_aspect_ratio)
        aspectButton?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        ffwdButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        seekOverlayHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())
        hideErrorHandler = Handler(Looper.getMainLooper())

        // "type" selects the mode and defaults to "movie" when the extra is missing.
        streamType = intent?.getStringExtra("type") ?: "movie"
        val intent = getIntent()
        val action = intent.action
        // VIEW and SEND intents carry a URI to play directly and skip the list-loading path.
        val isNetworkUri = (Intent.ACTION_SEND == action || Intent.ACTION_VIEW == action)
        if (isNetworkUri) {
            when (action) {
                Intent.ACTION_VIEW -> {
                    // The file name is the part of the url after the last "/"
                    val uriStr = intent.dataString
                    if (!uriStr.isNullOrEmpty()) {
                        // The title is the text after the last slash; for example, a data string
                        // ending in "/clip.mp4" shows "clip.mp4".
                        val intentTitleStr = uriStr.substring(uriStr.lastIndexOf("/") + 1)
                        titleView?.text = intentTitleStr
                        mediaUri = Uri.parse(uriStr)
                        retryCount = 0
                        initializePlayer()
                    } else {
                        showUnsupportedError()
                    }
                }

                Intent.ACTION_SEND -> {
                    when (streamType) {
                        "audio/*", "video/*" -> {
                            @Suppress("DEPRECATION") val uri = getIntent().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                            if (uri != null) {
                                mediaUri = uri
                                retryCount = 0
                                initializePlayer()
                            } else {
                                showUnsupportedError()
                            }
                        }

                        else -> showUnsupportedError()
                    }
                }
                else -> {
                    showUnsupportedError()
                }
            }

            Handler(Looper.getMainLooper())
        } else {
            // Timeshift plays one URL from the "url" extra, titled from the "title" extra. There
            // is no list, so changeVisibility is called on next and previous, and rewind and fast
            // forward are made visible.
            if (streamType == "timeshift") {
                val currentUrl = intent?.getStringExtra("url")
                val currentEpg = getIntent().getStringExtra("title") ?: ""
                titleView?.text = currentEpg
                nextButton?.changeVisibility()
                prevButton?.changeVisibility()
                rewindButton?.visible()
                ffwdButton?.visible()

                if (!currentUrl.isNullOrEmpty()) {
                    mediaUri = Uri.parse(currentUrl)
                    retryCount = 0
                    initializePlayer()
                } else {
                    showUnsupportedError()
                }

            } else {
                when (streamType) {
                    "series" -> {
                        val loginType = AppPreferences.sharedPreferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) ?: "xtream code api"
                        // m3u-based series load through loadIntentModel like movies; other series
                        // bring their episode list and current episode in the intent.
                        if (loginType == "xtream code m3u") {
                            loadIntentModel()
                        } else {

                            currentStream = getIntent().getParcelableExtra("model")
                            currentEpisode = getIntent().getParcelableExtra("episode_model")
                            episodeList = getIntent().getParcelableArrayListExtra("episode_list")

                            PlayerSelectedSinglton.getInstance().setPlayerType("movie")

                            // An empty episode list or a missing current episode leaves the
                            // screen. Only the missing episode also returns early, because
                            // selectStreamByName below reads it with a non-null assertion.
                            if (episodeList.isNullOrEmpty()) {
                                onBackPressed()
                            }

                            if (currentEpisode == null) {
                                onBackPressed()
                                return
                            }

                            // Selects by episode id, which findStreamIndex compares with each
                            // episode's id as a string.
                            selectStreamByName(currentEpisode!!.id.toString())

                        }
                    }
                    else -> {
                        loadIntentModel()
                    }
                }
            }
        }

        Handler(Looper.getMainLooper())
    }

    /**
     * Builds a DRM session manager whose license requests go to licenseUrl through the app's HTTP
     * data source factory. keyRequestPropertiesArray holds name and value pairs: ["A","1","B","2"]
     * sets A=1 and B=2, and an odd trailing entry is skipped because the loop stops at size - 1.
     * Any FrameworkMediaDrm from an earlier call is released first, and the new one is kept so
     * releasePlayer can release it.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(uuid: UUID, licenseUrl: String, keyRequestPropertiesArray: Array<String?>?, multiSession: Boolean):
            DefaultDrmSessionManager {
        val httpDataSourceFactory = AppGraph.getInstance(this).httpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory)
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i]!!, keyRequestPropertiesArray[i + 1]!!)
                i += 2
            }
        }

        frameworkMediaDrm?.let {
            it.release()
            frameworkMediaDrm = null
        }

        val mediaDrm: FrameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid)
        frameworkMediaDrm = mediaDrm

        return DefaultDrmSessionManager(uuid, mediaDrm, drmCallback, null, multiSession)
    }

    /**
     * Returns the index of the last item whose id matches name, or 0 when none match or the list
     * is null. For example, with ids "a", "b", "a" and name "a" the result is 2. Series that are
     * not m3u-based compare episode ids as strings; all other modes compare streamId.
     */
    private fun findStreamIndex(name: String): Int {
        var foundIndex = 0

        when {
            streamType == "series" -> {
                val loginType = AppPreferences.sharedPreferences?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api"
                when {
                    loginType == "xtream code m3u" -> {
                        streamList?.forEachIndexed { i, stream ->
                            if (stream.streamId == name) foundIndex = i
                        }
                    }
                    else -> {
                        episodeList?.forEachIndexed { i, episode ->
                            if (episode.id.toString() == name) foundIndex = i
                        }
                    }
                }

            }
            else -> {
                streamList?.forEachIndexed { index, stream ->
                    if (stream.streamId == name) foundIndex = index
                }
            }
        }

        return foundIndex
    }

    /**
     * Returns the stream keys the download tracker holds for this URI; they are handed to the
     * filtering manifest parsers in initializePlayer.
     */
    private fun getOfflineStreamKeys(uri: Uri): List<StreamKey> {
        return AppGraph.getInstance(this).downloadTracker.getOfflineStreamKeys(uri)

    }

    /**
     * Reads the stream model from the intent and asks the view model for the list that contains
     * it; that list arrives through the observer set in onCreate.
     */
    private fun loadIntentModel() {
        // Recently watched entries play in movie mode.
        if (streamType == "recent_watch_series" || streamType == "recent_watch_movie") {
            streamType = "movie"
        }

        currentStream = getIntent().getParcelableExtra("model")
        // Without a model there is nothing to play, so the screen closes.
        if (currentStream == null) {
            onBackPressed()
            finish()
            return
        }

        // Defaults to "-1" when no category is given, and the id is passed to loadStreams
        // unchanged.
        val categoryId = intent?.getStringExtra("category_id") ?: "-1"
        if (categoryId != "-3") {
            if (streamType == "playlist") {
                val playlistCategoryId = currentStream?.categoryId
            }
        }

        val viewModel = getViewModel()
        viewModel.loadStreams(streamType, categoryId, currentStream?.streamType)

    }

    /**
     * Builds and prepares a player for mediaUri, and does nothing while a player already exists,
     * so callers release the old one first. The steps run in this order: cleartext and storage
     * checks, optional DRM, track selector, player, media source, then the resume seek and
     * prepare.
     */
    private fun initializePlayer() {
        if (player == null) {
            // The screen is closing, and a player built now would keep playing after exit.
            if (AppConstants.isPlayerClosed) {
                return
            }
            val intent = getIntent()
            // A one-element array whose entry is replaced by mediaUri; the non-null assertions
            // below need mediaUri to be set.
            val uris: Array<Uri?> = arrayOf(intent.data)
            uris[0] = mediaUri
            // Stops when an http URI is not allowed by the platform's cleartext traffic policy.
            if (!Util.checkCleartextTrafficPermitted(*uris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
                ToastUtil.showToast(
                    getString(R.string.error_cleartext_not_permitted),
                    3000,
                    3
                )
                return
            }
            // Returns true when it has started a read-storage permission request for a local file
            // URI, in which case playback waits for the result.
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris.requireNoNulls())) {
                // The player will be reinitialized if the permission is granted.
                return
            }
            var drmSessionManager: DefaultDrmSessionManager? = null
            // DRM is set up only when the intent names a scheme; if setup fails, the reason is
            // shown and the activity finishes.
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray = intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                var errorStringId = R.string.error_drm_unsupported_scheme
                // Platform DRM needs API 18 or newer.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        val drmSchemeExtra = if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
                        // The extra may be a scheme name or a UUID string; an unknown value yields
                        // null.
                        val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            drmSessionManager = createDrmSessionManager(drmSchemeUuid, drmLicenseUrl ?: "", keyRequestPropertiesArray, multiSession)
                            // errorStringId is reset to the generic message, but it is only shown
                            // if the manager is still null.
                            errorStringId = R.string.error_drm_unknown
                        }
                    } catch (e: UnsupportedDrmException) {
                        errorStringId = if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            R.string.error_drm_unsupported_scheme
                        } else {
                            R.string.error_drm_unknown
                        }
                    }
                }
                if (drmSessionManager == null) {
                    ToastUtils.showToast(AppActivity.appContext, getString(errorStringId), 3000, 3).show()
                    finish()
                    return
                }
            }
            // A missing value or "default" picks adaptive selection, "random" picks random
            // selection, and any other value ends the screen.
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            val dynamicTrackSelectionFactory: ExoTrackSelection.Factory = if (abrAlgorithm == null || "default" == abrAlgorithm) {
                AdaptiveTrackSelection.Factory()
            } else if ("random" == abrAlgorithm) {
                RandomTrackSelection.Factory()
            } else {
                val errorString = getString(R.string.error_unrecognized_abr_algorithm)
                ToastUtils.showToast(AppActivity.appContext, errorString, 3000, 3).show()
                finish()
                return
            }
            // Extension renderers, such as the FFmpeg decoder handled in onPlayerError, are
            // preferred over the platform ones.
            val renderersFactory = DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            trackSelector = DefaultTrackSelector(dynamicTrackSelectionFactory)
            // Carries the user's track choices over from the previous player, as saved in
            // releasePlayer.
            trackSelector!!.setParameters(trackSelectorParameters!!)
            // A new player brings new tracks, so this is reset and onTracksChanged checks them
            // again.
            lastTrackGroups = null

            player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector!!).build()

            player!!.addListener(playerListener)

            player?.playWhenReady = true
            player?.addAnalyticsListener(EventLogger(trackSelector))

            val playerView = findViewCached<PlayerView>(R.id.playerView)
            playerView?.player = player
            // Lets the PlayerView call preparePlayback, which comes back into this method.
            findViewCached<PlayerView>(R.id.playerView)?.setPlaybackPreparer(this)
            val mediaSources = arrayOfNulls<MediaSource>(uris.size)
            for (i in uris.indices) {
                val uri = uris[i]!!
                // The source type is inferred from the URI: for example, a path ending in .m3u8
                // gives HLS and one ending in .mpd gives DASH, and anything unrecognised plays as
                // progressive media.
                mediaSources[i] = when (val type = Util.inferContentType(uri, "")) {
                    C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory!!)
                        .setManifestParser(FilteringManifestParser(DashManifestParser(), getOfflineStreamKeys(uri)))
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri)
                    C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory!!)
                        .setManifestParser(FilteringManifestParser(SsManifestParser(), getOfflineStreamKeys(uri)))
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri)
                    C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory!!)
                        .setPlaylistParserFactory(FilteringHlsPlaylistParserFactory(DefaultHlsPlaylistParserFactory(), getOfflineStreamKeys(uri)))
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri)
                    C.TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory!!)
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri)
                    else -> throw IllegalStateException("Unsupported type: $type")
                }
            }
            mediaSource = mediaSources[0]

            // If savePlayerState left a resume point, the player seeks to it and keeps that
            // position on prepare; without one, prepare resets to the start.
            val haveResumePosition = resumeWindowIndex != C.INDEX_UNSET
            if (haveResumePosition) {
                player?.seekTo(resumeWindowIndex, resumePositionMs)
            }
            player?.prepare(mediaSource!!, !haveResumePosition, false)
        }
    }


    /**
     * Focuses pause when it is visible and play otherwise, so the remote acts on the control that
     * matches the current state.
     */
    private fun focusPlaybackButton() {
        val pause = pauseButton
        if (pause != null && pause.visibility == View.VISIBLE) {
            pause.isFocusable = true
            pause.requestFocus()
        } else {
            val play = playButton
            play?.isFocusable = true
            play?.requestFocus()
        }
    }

    /**
     * Used by the stop and pause keys. Visible controls are hidden; otherwise they are shown, and
     * the pause button is focused and clicked.
     */
    private fun pausePlayback() {
        try {
            if (player != null) {
                if (findViewCached<PlayerView>(R.id.playerView)?.isControllerVisible == true) {
                    findViewCached<PlayerView>(R.id.playerView)?.hideController()
                } else {
                    // Show controller and focus pause button
                    findViewCached<PlayerView>(R.id.playerView)?.showController()
                    findViewById<View>(R.id.exo_pause).requestFocus()
                    (findViewById<View>(R.id.exo_pause)).performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the controls and clicks play only when AppUtils.isPlayAllowed returns true.
     */
    private fun startPlayback() {
        try {
            if (AppUtils.isPlayAllowed()) {
                findViewCached<PlayerView>(R.id.playerView)!!.showController()
                findViewById<ImageButton>(R.id.exo_play).requestFocus()
                findViewById<ImageButton>(R.id.exo_play).performClick()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showTitle(title: String?) {
        titleView?.text = title
    }

    /**
     * Loads the item at currentIndex into mediaUri and the title, then starts playback. If the
     * item has a saved position and the "resumeEnable" preference is on, it starts through the
     * resume dialog instead. Any exception is printed and swallowed.
     */
    private fun loadCurrentStream() {
        try {
            val isSeries = streamType == "series"
            var resumeTitle = ""
            if (isSeries) {
                val loginType = AppPreferences.sharedPreferences?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api"
                if (loginType == "xtream code m3u") {
                    if (!streamList.isNullOrEmpty()) {

                        // m3u series items use their streamId directly as the media URL.
                        val stream = streamList!![currentIndex]
                        currentStream = stream
                        showTitle(stream.name)
                        mediaUri = Uri.parse(stream.streamId ?: "")
                        retryCount = 0
                        // The player starts from the beginning unless a saved position is found
                        // below.
                        shouldSeekOnReady = false

                        if (getViewModel().hasResumePosition(currentStream?.streamId, currentStream?.streamType)) {
                            shouldSeekOnReady = true
                            seekPositionMs = getViewModel().getResumePosition(stream.streamId)
                            // When there is a saved position, a player is started only for
                            // playable items.
                            if (stream.isPlayable()) {
                                if (AppPreferences.sharedPreferences?.getBoolean("resumeEnable", false) ?: false) {
                                    resumeTitle = stream.name ?: ""
                                    showResumeDialog(resumeTitle)
                                } else {
                                    initializePlayer()
                                }
                            }
                            // The controls are hidden so they do not cover the resume dialog or
                            // the start of playback.
                            findViewCached<PlayerView>(R.id.playerView)?.hideController()
                        } else {

                            initializePlayer()
                        }
                    }
                } else {
                    if (!episodeList.isNullOrEmpty()) {

                        currentEpisode = episodeList!![currentIndex]
                        showTitle(currentEpisode!!.title)
                        // The episode URL is built by StreamUrls from the episode model.
                        mediaUri = Uri.parse(StreamUrls.episodeUrl(currentEpisode))
                        retryCount = 0
                        shouldSeekOnReady = false

                        // An episode counts as resumable when the recent-items DAO knows its id.
                        if (getViewModel().repository.recentDao.hasEpisode(currentEpisode?.id)) {
                            shouldSeekOnReady = true
                            seekPositionMs = getViewModel().getEpisodeResumePosition(currentEpisode?.id)
                            if (AppPreferences.sharedPreferences?.getBoolean("resumeEnable", false) ?: false) {
                                resumeTitle = currentEpisode?.title ?: ""
                                showResumeDialog(resumeTitle)
                            } else {
                                initializePlayer()
                            }
                            findViewCached<PlayerView>(R.id.playerView)?.hideController()
                        } else {

                            initializePlayer()
                        }
                    }
                }
            } else {
                if (!streamList.isNullOrEmpty()) {

                    val stream = streamList!![currentIndex]
                    currentStream = stream
                    showTitle(stream.name)
                    mediaUri = Uri.parse(StreamUrls.streamUrl(stream))
                    retryCount = 0
                    // Cleared first so the previous item's position is never reused.
                    seekPositionMs = 0L
                    shouldSeekOnReady = false
                    // A saved position arms the ready-state seek; without one, the second branch
                    // starts only playable items, from the beginning.
                    if (getViewModel().hasResumePosition(stream.streamId, stream.streamType)) {
                        shouldSeekOnReady = true
                        seekPositionMs = getViewModel().getResumePosition(stream.streamId)
                        if (stream.isPlayable()) {
                            if (AppPreferences.sharedPreferences?.getBoolean("resumeEnable", false) ?: false) {
                                resumeTitle = stream.name ?: ""
                                showResumeDialog(resumeTitle)
                            } else {
                                initializePlayer()
                            }
                        }
                        findViewCached<PlayerView>(R.id.playerView)?.hideController()
                    } else if (stream.isPlayable()) {
                        // No previous state: start from beginning
                        initializePlayer()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the item whose id is name in the list for the current mode and loads it; with an empty
     * or missing list the screen is left instead. Called by the list observer and, for series that
     * are not m3u-based, from onCreate.
     */
    fun selectStreamByName(name: String) {
        val isSeries = streamType == "series"
        if (isSeries) {
            val loginType = AppPreferences.sharedPreferences?.getString(
                "login_type",
                "xtream code api"
            ) ?: "xtream code api"
            if (loginType == "xtream code m3u") {
                if (!streamList.isNullOrEmpty()) {
                    currentIndex = findStreamIndex(name)
                    loadCurrentStream()
                } else {
                    onBackPressed()
                }
            } else {
                if (!episodeList.isNullOrEmpty()) {
                    currentIndex = findStreamIndex(name)
                    loadCurrentStream()
                } else {
                    onBackPressed()
                }
            }
        } else {
            if (!streamList.isNullOrEmpty()) {
                currentIndex = findStreamIndex(name)
                loadCurrentStream()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Saves the position through the view model when it is past 20 ms, then releases the player
     * and its DRM. Items of type movie, and any type under the "xtream code m3u" login, save a
     * stream position. Other types, and the case with no current stream, save an episode position.
     * Afterwards seekPositionMs holds the released position and shouldSeekOnReady is true, so a
     * rebuild returns to the same point; loadCurrentStream overwrites both when the item changes.
     */
    private fun releasePlayer() {
        player?.let { exoPlayer ->
            val posMs = exoPlayer.currentPosition
            seekPositionMs = posMs
            if (posMs > 20L) {
                if (currentStream != null) {
                    if (currentStream?.streamType != "movie") {
                        val loginType = AppPreferences.sharedPreferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) ?: "xtream code api"
                        if (loginType != "xtream code m3u") {
                            getViewModel().saveEpisodePosition(
                                currentStream, currentEpisode, posMs
                            )
                        } else {
                            getViewModel().saveStreamPosition(currentStream, posMs)
                        }
                    } else {
                        getViewModel().saveStreamPosition(currentStream, posMs)
                    }
                } else {
                    getViewModel().saveEpisodePosition(currentStream, currentEpisode, posMs)
                }

            }

            shouldSeekOnReady = true
            // The seek to 0 comes before savePlayerState, so the index and position it records are
            // read after this seek. seekPositionMs is assigned again afterwards and keeps the
            // released position.
            exoPlayer.seekTo(0L)
            seekPositionMs = posMs

            // Keep the track selection for the next player
            trackSelector?.let { ts ->
                trackSelectorParameters = ts.parameters
            }

            // Captured before release, while the player still answers.
            savePlayerState()

            exoPlayer.release()
            player = null
            mediaSource = null
            trackSelector = null
        }

        // DRM is released even when no player exists.
        frameworkMediaDrm?.let {
            it.release()
            frameworkMediaDrm = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {

    }

    /**
     * Records the current window and the content position, clamped to at least 0 ms, for
     * initializePlayer's resume seek; does nothing without a player.
     */
    private fun savePlayerState() {
        player?.let { exoPlayer ->

            exoPlayer.playWhenReady
            resumeWindowIndex = exoPlayer.currentWindowIndex

            resumePositionMs = Math.max(0L, exoPlayer.contentPosition)
        }
    }

    /**
     * Each press adds or subtracts 10 s to a pending offset and restarts a 1 s timer. The player
     * seeks by the total only after 1 s passes with no further press. Three forward presses show
     * "+10s", "+20s", "+30s" and then seek 30000 ms ahead; one back press shows "-10s", and
     * forward then back shows "0s".
     */
    private fun seekBy(forward: Boolean) {
        try {
            player?.let { exoPlayer ->
                seekOverlayHandler!!.removeCallbacksAndMessages(null)

                seekOffsetMs = if (forward) seekOffsetMs + 10000 else seekOffsetMs - 10000

                if (seekOffsetMs > 0) {
                    findViewCached<TextView>(R.id.tv_seek_overlay)?.text =
                        "+" + (seekOffsetMs / 1000) + "s"
                } else {
                    findViewCached<TextView>(R.id.tv_seek_overlay)?.text =
                        (seekOffsetMs / 1000).toString() + "s"
                }

                findViewCached<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.VISIBLE

                seekOverlayHandler!!.postDelayed({
                    // The position is read when the timer fires, not when the key was pressed.
                    exoPlayer.seekTo(exoPlayer.currentPosition + seekOffsetMs)
                    seekOffsetMs = 0
                    findViewCached<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.GONE
                }, 1000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the message and leaves the screen.
     */
    private fun showUnsupportedError() {
        ToastUtils.showToast(AppActivity.appContext, "file not supported", 3000, 3).show()
        onBackPressed()
    }

    /**
     * D-pad up shows hidden controls and focuses play or pause; the event is still passed on for
     * normal handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                val playerView = findViewCached<PlayerView>(R.id.playerView)
                if (playerView != null && !playerView.isControllerVisible) {
                    playerView.showController()
                    focusPlaybackButton()
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    companion object {
        /**
         * The values 0 to 4 match the AspectRatioFrameLayout constants FIT, FIXED_WIDTH,
         * FIXED_HEIGHT, FILL and ZOOM.
         */
        private val resizeModes = intArrayOf(0, 1, 2, 3, 4)
        /**
         * One cookie manager for the process that accepts cookies only from the server that set
         * them; onCreate installs it as the default handler.
         */
        var cookieManager: CookieManager? = null

        init {
            cookieManager = CookieManager()
            cookieManager!!.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    /**
     * Shows the resume prompt, and the player is built only after a choice: 1 starts at 0, 2
     * starts at seekPositionMs, and 3 leaves the screen.
     */
    private fun showResumeDialog(title: String) {
        ResumeDialogs.showResumeDialog(this, title, object : ResumeChoiceListener {

            override fun onChoice(choice: Int) {
                when (choice) {
                    1 -> { // Start over
                        seekPositionMs = 0
                        shouldSeekOnReady = true
                        initializePlayer()
                    }
                    2 -> { // Resume
                        shouldSeekOnReady = true
                        initializePlayer()
                    }
                    3 -> { // Back
                        onBackPressed()
                    }
                }
            }

        })
    }

    /**
     * Shows the controls, then clicks pause while playWhenReady is set and play otherwise, so one
     * key toggles playback.
     */
    private fun togglePlayPauseKey() {
        try {
            findViewCached<PlayerView>(R.id.playerView)!!.showController()
            if (player != null && player!!.playWhenReady) {
                findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                findViewById<ImageButton>(R.id.exo_pause).performClick()
            } else {
                findViewById<ImageButton>(R.id.exo_play).requestFocus()
                findViewById<ImageButton>(R.id.exo_play).performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every button acts only while the controls are visible; a press on hidden controls just shows
     * them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_player_tracker -> {
                if (findViewCached<PlayerView>(R.id.playerView) != null && !findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
                    findViewCached<PlayerView>(R.id.playerView)?.showController()
                } else {
                    trackButton?.requestFocus()
                    SettingsDialogs.showTrackSelectionDialog(this, trackSelector, player)
                }
            }

            R.id.btn_aspect_ratio -> {
                if (findViewCached<PlayerView>(R.id.playerView) != null && !findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
                    findViewCached<PlayerView>(R.id.playerView)?.showController()
                } else {
                    aspectButton?.requestFocus()
                    // Advances and wraps the index. From index 4 the next value is 5,
                    // resizeModes[5 % 5] gives 0 (FIT), and the stored index becomes 0.
                    aspectRatioIndex = aspectRatioIndex + 1
                    resizeMode = resizeModes[aspectRatioIndex % resizeModes.size]
                    aspectRatioIndex %= resizeModes.size


                    if (findViewCached<PlayerView>(R.id.playerView) != null) {
                        val llAspect = findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
                        val appAspecRatioText = findViewById<View>(R.id.app_aspect_ratio_text) as TextView

                        findViewCached<PlayerView>(R.id.playerView)?.resizeMode = resizeMode
                        // The label is chosen from the wrapped index, which equals the resize mode
                        // value.
                        when (aspectRatioIndex) {
                            AspectRatioFrameLayout.RESIZE_MODE_FIT -> appAspecRatioText.text =
                                getString(R.string.exo_fit)
                            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> appAspecRatioText.text =
                                getString(R.string.exo_fixed_width)
                            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> appAspecRatioText.text =
                                getString(R.string.exo_fixed_height)
                            AspectRatioFrameLayout.RESIZE_MODE_FILL -> appAspecRatioText.text =
                                getString(R.string.exo_fill)
                            AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> appAspecRatioText.text =
                                getString(R.string.exo_zoom)
                        }

                        // Persisted so that onCreate restores the same mode next time.
                        AppPreferences.editor?.putInt("aspectratio", aspectRatioIndex)
                        AppPreferences.editor?.apply()

                        llAspect.visibility = View.VISIBLE

                        // The label panel hides again 3 s after the change.
                        Handler(Looper.getMainLooper()).apply {
                            removeCallbacksAndMessages(null)
                            postDelayed({
                                llAspect.visibility = View.GONE
                            }, 3000)
                        }
                    }

                }
            }
            R.id.exo_prevv -> {
                if (findViewCached<PlayerView>(R.id.playerView) != null && !findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
                    findViewCached<PlayerView>(R.id.playerView)?.showController()
                } else {
                    prevButton?.isFocusable = true
                    prevButton?.requestFocus()

                    // The current player is saved and released before the index changes, so the
                    // saved position belongs to the item being left.
                    releasePlayer()

                    if (streamType == "series") {
                        val loginType = AppPreferences.sharedPreferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) ?: "xtream code api"
                        if (loginType == "xtream code m3u") {
                            // Wraps from the first item to the last; with 4 items, index 0 becomes
                            // 3.
                            currentIndex = if (currentIndex == 0) {
                                streamList!!.size - 1
                            } else {
                                currentIndex - 1
                            }
                        } else {
                            currentIndex = if (currentIndex == 0) {
                                episodeList!!.size - 1
                            } else {
                                currentIndex - 1
                            }
                        }
                    } else {
                        currentIndex = if (currentIndex == 0) {
                            streamList!!.size - 1
                        } else {
                            currentIndex - 1
                        }

                    }

                    loadCurrentStream()
                }
            }

            R.id.exo_nextt -> {
                if (findViewCached<PlayerView>(R.id.playerView) != null && !findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
                    findViewCached<PlayerView>(R.id.playerView)?.showController()
                } else {
                    nextButton?.requestFocus()
                    releasePlayer()
                    if (streamType == "series") {
                        val loginType = AppPreferences.sharedPreferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) ?: "xtream code api"
                        if (loginType == "xtream code m3u") {
                            if (!streamList.isNullOrEmpty()) {

                                // Wraps from the last item to the first; with 4 items, index 3
                                // becomes 0, and an empty list leaves the index unchanged.
                                currentIndex = if (currentIndex == streamList!!.size - 1) {
                                    0
                                } else {
                                    currentIndex + 1
                                }
                            }
                        } else {
                            if (!episodeList.isNullOrEmpty()) {
                                currentIndex = if (currentIndex == episodeList!!.size - 1) {
                                    0
                                } else {
                                    currentIndex + 1
                                }
                            }
                        }

                    } else {
                        if (!streamList.isNullOrEmpty()) {
                            currentIndex = if (currentIndex == streamList!!.size - 1) {
                                0
                            } else {
                                currentIndex + 1
                            }
                        }

                    }

                    loadCurrentStream()
                }
            }

            R.id.exo_reww -> {
                if (findViewCached<PlayerView>(R.id.playerView) != null && !findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
                    findViewCached<PlayerView>(R.id.playerView)?.showController()
                } else {
                    rewindButton?.isFocusable = true
                    rewindButton?.requestFocus()
                    // Rewinds in 10 s steps through the shared seek overlay.
                    seekBy(false)
                }
            }

            R.id.exo_ffwdd -> {
                if (findViewCached<PlayerView>(R.id.playerView) != null && !findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
                    findViewCached<PlayerView>(R.id.playerView)?.showController()
                } else {
                    ffwdButton?.requestFocus()
                    seekBy(true)
                }
            }

        }
    }

    /**
     * The first back press only hides visible controls. The next one leaves, closing the global
     * gate and setting isExiting so errors and autoplay stop acting.
     */
    override fun onBackPressed() {
        if (findViewCached<PlayerView>(R.id.playerView) != null && findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
            findViewCached<PlayerView>(R.id.playerView)?.hideController()
            return
        }
        super.onBackPressed()
        AppConstants.isPlayerClosed = true
        isExiting = true
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)

    }

    /**
     * The gate is closed and isExiting set before release so no callback starts a new player;
     * pending retries on hideErrorHandler are then removed.
     */
    public override fun onDestroy() {
        AppConstants.isPlayerClosed = true
        isExiting = true
        super.onDestroy()
        seekPositionMs = 0L
        releasePlayer()
        player?.removeListener(playerListener)
        hideErrorHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Remote and media keys map to the same buttons and helpers as the on-screen controls, and
     * each one is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackPressed()
                return true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayPauseKey()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                // The click goes through onClick, so while the controls are hidden the first press
                // only shows them.
                ffwdButton?.performClick()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP -> {
                pausePlayback()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                rewindButton?.performClick()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                startPlayback()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                pausePlayback()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Keys handled in onKeyDown are also consumed on key up so the default handling does not act
     * on them again; stop, play and pause run their helper on key up as well.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Centre and enter show hidden controls and are consumed either way.
                if (findViewCached<PlayerView>(R.id.playerView) != null && !findViewCached<PlayerView>(R.id.playerView)!!.isControllerVisible) {
                    findViewCached<PlayerView>(R.id.playerView)?.showController()

                }
                return true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                return true
            }

            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP -> {
                pausePlayback()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                startPlayback()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                pausePlayback()
                return true
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Clicks the pause button so playback stops while the screen is not in front, and removes the
     * listener until onResume.
     */
    public override fun onPause() {
        super.onPause()
        player?.removeListener(playerListener)
        findViewById<ImageButton>(R.id.exo_pause).performClick()

        // On API levels above 23 the view is paused here and again in onStop.
        if (Util.SDK_INT > 23) {
            findViewCached<PlayerView>(R.id.playerView)?.onPause()
        }
        isResumed = false
    }

    public override fun onPostResume() {
        super.onPostResume()
        isResumed = true
    }

    /**
     * Shows the controls with focus on play or pause, adds the listener again, and clears
     * isExiting so errors are handled once more.
     */
    public override fun onResume() {
        super.onResume()
        findViewCached<PlayerView>(R.id.playerView)?.showController()
        focusPlaybackButton()
        player?.addListener(playerListener)
        isExiting = false
        if (Util.SDK_INT > 23) {
            findViewCached<PlayerView>(R.id.playerView)?.onResume()
        }
    }

    /**
     * Set so that player errors arriving while the screen is stopped are ignored.
     */
    public override fun onStop() {
        isExiting = true
        super.onStop()
        if (Util.SDK_INT > 23) {
            findViewCached<PlayerView>(R.id.playerView)?.onPause()
        }
    }

    /**
     * PlaybackPreparer callback from the PlayerView; initializePlayer does nothing if a player
     * already exists.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * The controls are shown first so the click on next passes the visibility check in onClick and
     * advances to the following item.
     */
    override fun onAutoPlayEnd() {
        findViewCached<PlayerView>(R.id.playerView)?.showController()
        nextButton?.performClick()
    }

    /**
     * Cancelling autoplay closes the gate, marks the exit and finishes the activity.
     */
    override fun onAutoPlayCancel() {
        findViewCached<PlayerView>(R.id.playerView)?.hideController()
        onBackPressed()
        AppConstants.isPlayerClosed = true
        isExiting = true
        finish()
    }

}
