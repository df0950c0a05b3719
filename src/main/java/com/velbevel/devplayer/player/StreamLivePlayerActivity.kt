/*
 * Plays live TV or radio channels full-screen with ExoPlayer and switches between channels of a
 * list that a PlayerViewModel loads. onCreate wires views, view-model observers and listeners,
 * then starts a stream load; the streams observer picks the channel and calls playCurrentStream,
 * which requests EPG and calls startPlayback to build the player, track selector and media source
 * for the channel URL. startPlayback does nothing while a player exists, so every channel change
 * or retry calls releasePlayer first. PlayerEventListener reports state back, retrying failed
 * playback on a delay and restarting when playback falls behind the live window. Remote keys and
 * on-screen buttons mostly act only while the controller is visible; otherwise the first press
 * just shows it.
 */
package com.velbevel.devplayer.player

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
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
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util

import common.RecyclerViewUtils
import app.ui.ToastUtil

import app.prefs.AppPreferences
import app.data.ParentalControlDataBase
import app.data.StreamDataBase

import dialogs.ChannelMenuDialog

import app.ui.click.hideView
import app.ui.click.showView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

import base.BasePlayerActivity
import playback.LoadCategoryStreamsTask
import playback.OnCategoryStreamsLoaded
import playback.PlaybackManager
import playback.TrackSelectionHelper

import utils.ActivityPreparer
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.ToastUtils
import utils.DialogUtils
import utils.RecordingUtils

/**
 * Activity that owns one ExoPlayer instance at a time; it is its own click listener, the
 * PlayerView's PlaybackPreparer and the controller visibility listener.
 */
class StreamLivePlayerActivity : BasePlayerActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {
    var nextChannelTimeText: TextView? = null
    var titleText: TextView? = null
    var pauseButton: ImageButton? = null
    var playButton: ImageButton? = null
    var prevButton: ImageButton? = null
    var forwardButton: ImageButton? = null
    var rewindButton: ImageButton? = null
    var channelUpButton: ImageButton? = null
    var channelMenuButton: ImageButton? = null
    var recordingText: TextView? = null
    var channelLogo: ImageView? = null
    var currentProgramNameText: TextView? = null
    var currentProgramTimeText: TextView? = null
    var nextChannelNameText: TextView? = null
    var dateTimeText: TextView? = null
    var epgButton: TextView? = null
    var progressTimeLine: ProgressBar? = null
    lateinit var dataSourceFactory: DataSource.Factory
    /**
     * FrameworkMediaDrm behind the current DRM session manager; it is released by releasePlayer
     * and before a new one is built.
     */
    var drmSessionManager: FrameworkMediaDrm? = null
    /**
     * Track selector settings carried across player rebuilds; startPlayback applies them to each
     * new selector, and the ffmpeg error path copies the live selector's settings back here before
     * restarting.
     */
    var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    var trackSelector: DefaultTrackSelector? = null
    /**
     * Set only when the player reaches STATE_READY and cleared when a channel starts;
     * releasePlayer saves the stream as watched only while it is true.
     */
    var isPlaybackReady: Boolean = false
    /**
     * Window index and position restored by startPlayback; C.INDEX_UNSET means start from the
     * default position instead.
     */
    var lastWindowIndex: Int = 0
    var lastPositionMs: Long = 0

    var player: SimpleExoPlayer? = null
    var mediaSource: MediaSource? = null
    /**
     * Last track groups checked for unsupported video or audio, so the warning toasts fire once
     * per new set of tracks; reset to null for each new player.
     */
    var lastTrackGroups: TrackGroupArray? = null
    /**
     * Overwritten in onCreate from the "type" extra, where a missing value becomes "live" and
     * "playlist" is also treated as "live".
     */
    var streamType: String = "movie"
    var action: String? = null
    var currentStream: StreamDataModel? = null
    var streamUrl: String? = null
    /**
     * Position of the playing channel in streamList; prev/next wrap it around the list ends.
     */
    var channelIndex: Int = 0
    @JvmField var categoryIndex: Int = 0
    var streamList = arrayListOf<StreamDataModel>()

    var epgListings: ArrayList<EpgListing> = arrayListOf()
    var isExiting = false
    /**
     * Counts delayed retries in showPlaybackError; reset to 0 when playback reaches READY and when
     * a new channel starts.
     */
    var errorRetryCount = 0
    val maxErrorRetries = 5 // 0-4, then show error
    /**
     * When true the player runs full-bleed with the controller shown and channel keys active; both
     * launch paths in onCreate set it.
     */
    var isCategoryMode = false
    var currentCategory: CategoryModel? = null
    @JvmField var categoryList: ArrayList<CategoryModel>? = null
    var categoryFragment: ChannelMenuDialog? = null
    /**
     * findViewCached stores found views here by id; ids that resolve to no view are never stored,
     * so they are looked up again next time.
     */
    private val viewCache = mutableMapOf<Int, View>()
    var noChannelText: String = ""
    var channelLockedText: String = ""
    /**
     * When true, the next STATE_READY seeks to position 0 once; releasePlayer sets it and the
     * behind-live-window recovery clears it before restarting.
     */
    var pendingSeekToStart: Boolean = true
    /**
     * Resize modes in index order; aspectRatioIndex selects one, and the same 0..4 order is used
     * when restoring the saved preference and when labelling the current mode.
     */
    private val ASPECT_RATIO_MODES = intArrayOf(
        AspectRatioFrameLayout.RESIZE_MODE_FIT,
        AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
        AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
        AspectRatioFrameLayout.RESIZE_MODE_FILL,
        AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    )
    lateinit var streamDataBase: StreamDataBase
    /**
     * Index into ASPECT_RATIO_MODES, restored from the "aspectratio" preference (default 3, fill)
     * and saved back each time it is cycled.
     */
    var aspectRatioIndex: Int = 0
    var resizeMode: Int = ASPECT_RATIO_MODES[0]
    lateinit var parentalControlDataBase: ParentalControlDataBase
    /**
     * Digits typed on number keys; after 3 s without a new digit the buffer is read as a 1-based
     * channel number and cleared.
     */
    var channelZapBuffer = StringBuilder()
    /**
     * Runs the delayed channel jump; each digit removes the pending jump so only the last one
     * fires.
     */
    var zappingHandler = Handler(Looper.getMainLooper())

    /**
     * Sum of 10 s steps from rewind and fast-forward presses not yet applied; seekByTenSeconds
     * applies it and resets it to 0.
     */
    var seekOffsetMs: Int = 0

    @JvmField var isSeekOverlayShown = false
    var overlayHandler: Handler? = null
    var hideOverlayRunnable: Runnable? = null
    var seekHandler: Handler? = null
    var hideHandler: Handler? = null
    var controlsHandler: Handler? = null

    /**
     * Source of streams, categories, EPG listings, loading flags and error messages; observers
     * registered in onCreate react to each.
     */
    val playerViewModel: PlayerViewModel by viewModels()

    companion object {
        // One cookie store shared by every instance of this activity; onCreate installs it as the
        // JVM-wide default CookieHandler, accepting cookies only from the server that served the
        // request.
        var cookieManager: CookieManager? = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        // Returns true only for source errors whose cause chain contains a
        // BehindLiveWindowException; the loop walks each cause until the chain ends with null.
        private fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
            if (e.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }
            var cause: Throwable? = e.sourceException
            while (cause != null) {
                if (cause is BehindLiveWindowException) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }

        // After maxErrorRetries delayed retries the status text is shown and the player released;
        // below that limit, and unless exiting, a release and restart run 3 s later. With the
        // limit 5, retries happen at counts 0 through 4 and the sixth failure shows the error,
        // unless a READY state reset the count in between.
        private fun showPlaybackError(activity: StreamLivePlayerActivity) {
            if (activity.errorRetryCount >= activity.maxErrorRetries) {
                val text = activity.getString(R.string.playback_error_message)
                activity.findViewCached<LinearLayout?>(R.id.app_video_status)?.showView()
                activity.findViewCached<TextView?>(R.id.app_video_status_text)?.text =
                    text
                activity.releasePlayer()
                activity.findViewCached<ProgressBar?>(R.id.progressBar)?.hideView()
            } else if (!activity.isExiting) {
                // The count is raised inside the delayed block, so several failures arriving
                // before it runs all see the same count.
                activity.controlsHandler?.postDelayed({
                    activity.errorRetryCount++
                    activity.releasePlayer()
                    activity.startPlayback()
                }, 3000L)
            }
        }

        // Stores where the player was so startPlayback can seek back there; a negative content
        // position is clamped to 0.
        private fun savePlaybackPosition(activity: StreamLivePlayerActivity) {
            activity.player?.let {
                it.playWhenReady
                activity.lastWindowIndex = it.currentWindowIndex
                activity.lastPositionMs = maxOf(0L, it.contentPosition)
            }
        }
    }

    /**
     * Listens to the current player; it is an inner class so it can read and change the activity's
     * playback state and restart playback.
     */
    inner class PlayerEventListener : Player.EventListener {
        override fun onTimelineChanged(
            timeline: Timeline,
            manifest: Any?,
            reason: Int,
        ) {

        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

        }

        override fun onSeekProcessed() {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

        }

        /**
         * Shows the spinner while buffering, marks playback ready on READY, and treats ENDED like
         * an error by saving position and going through the retry logic.
         */
        override fun onPlayerStateChanged(
            playWhenReady: Boolean,
            playbackState: Int,
        ) {

            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    findViewCached<ProgressBar?>(R.id.progressBar)?.showView()
                }

                Player.STATE_READY -> {
                    isPlaybackReady = true
                    // A stream that reached READY starts a fresh retry budget.
                    errorRetryCount = 0
                    findViewCached<ProgressBar?>(R.id.progressBar)?.hideView()

                    try {
                        player?.let {
                            // Runs once per player after releasePlayer set the flag, moving the
                            // new stream to position 0; clearing the flag first stops it repeating
                            // on later READY states.
                            if (pendingSeekToStart) {
                                pendingSeekToStart = false
                                it.seekTo(0)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A live stream ending is handled as a failure, so it is retried the same way as
                // an error.
                Player.STATE_ENDED -> {
                    savePlaybackPosition(this@StreamLivePlayerActivity)
                    showPlaybackError(this@StreamLivePlayerActivity)
                }
            }
        }

        /**
         * Saves the position only when the player currently holds an error, so an error-time
         * discontinuity leaves a resume point.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            player?.playerError?.let {
                savePlaybackPosition(this@StreamLivePlayerActivity)
            }
        }

        /**
         * Chooses recovery by error kind: behind the live window restarts from the default
         * position, an ffmpeg decoder error restarts with the current track settings, and anything
         * else goes to the delayed retry.
         */
        override fun onPlayerError(e: ExoPlaybackException) {
            // An error arriving while the activity is finishing and destroyed just releases the
            // player and marks exiting, so none of the restarts below run.
            if (isFinishing && isDestroyed) {
                isExiting = true
                releasePlayer()
            }

            if (!isExiting) {
                if (isBehindLiveWindow(e)) {
                    // Clearing the saved position makes startPlayback prepare from the default
                    // position instead of the stale one that fell behind the window.
                    lastWindowIndex = C.INDEX_UNSET
                    lastPositionMs = C.TIME_UNSET
                    releasePlayer()
                    // Cleared so the READY after this restart does not seek to 0.
                    pendingSeekToStart = false
                    startPlayback()
                } else if (e.toString()
                        .contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")
                ) {
                    // Detects the ffmpeg decoder failure by the exception's text and asks the user
                    // to turn the audio track off.
                    ToastUtil.showToast(
                        "Audio track issue found. Please change the audio track to none.",
                        3000,
                        3
                    )
                    // Keeps the current track choices so the restarted player applies them again.
                    trackSelector?.let { trackSelectorParameters = it.parameters }
                    releasePlayer()
                    startPlayback()
                } else {
                    savePlaybackPosition(this@StreamLivePlayerActivity)
                    showPlaybackError(this@StreamLivePlayerActivity)
                }
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray,
        ) {
            // Reference comparison, so only a new TrackGroupArray object from the player is
            // checked.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo

                if (mappedTrackInfo != null) {
                    // RENDERER_SUPPORT_UNSUPPORTED_TRACKS means tracks of this type exist but no
                    // renderer can play any of them; video and audio are checked independently, so
                    // both toasts can show.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtil.showToast(
                            getString(R.string.error_unsupported_video),
                            3000,
                            3
                        )
                    }

                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtil.showToast(
                            getString(R.string.error_unsupported_audio),
                            3000,
                            3
                        )
                    }
                }
                lastTrackGroups = trackGroups
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {}
    }

    /**
     * Returns the view for an id from viewCache, looking it up on first use; when the lookup
     * yields null the lambda returns from this function, so nothing is cached. The cast to T is
     * unchecked, so a caller asking for the wrong view type fails only where the result is used.
     */
    private inline fun <reified T : View?> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null } as T
    }

    /**
     * Wires views and observers, restores the aspect ratio, then branches on the intent: the
     * "live_category" action loads a whole category, otherwise the "model" extra is the starting
     * stream and its category's streams are loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared player selection is marked "live" before the base class is created.
        PlayerSelectedSinglton.getInstance()
            .setPlayerType("live")
        ActivityPreparer.prepare(this)
        // Passes null, so no saved instance state reaches the base class; the activity always
        // rebuilds from its intent.
        super.onCreate(null)
        setContentView(R.layout.live_new_layout_activity)
        // Global exit flag checked by startPlayback and showChannelMenu; cleared here and set
        // again on back press and destroy.
        AppConstants.isAppExiting = false
        // Data source factory used for every media source this activity builds.
        dataSourceFactory = PlaybackManager.getInstance(this).buildDataSourceFactory()

        // Installed only when the default handler is a different object, so reopening the activity
        // does not replace it again.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // Saved index: 0 fit, 1 fixed width, 2 fixed height, 4 zoom, and any other value including
        // the default 3 falls to fill.
        aspectRatioIndex = AppPreferences.preferences?.getInt("aspectratio", 3) ?: 3

        findViewCached<PlayerView?>(R.id.playerView)?.resizeMode =
            when (aspectRatioIndex) {
                0 -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                1 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                2 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                4 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                else -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            }

        findViewCached<PlayerView?>(R.id.playerView)?.setControllerVisibilityListener(this)
        findViewCached<PlayerView?>(R.id.playerView)?.requestFocus()

        // Starts from library default track parameters; these persist across player rebuilds
        // within this activity.
        trackSelectorParameters = DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT.buildUpon().build()
        // No saved position yet, so the first startPlayback prepares from the default position.
        lastWindowIndex = C.INDEX_UNSET
        lastPositionMs = C.TIME_UNSET

        epgButton = findViewById(R.id.buttonEpg)
        dateTimeText = findViewById(R.id.tvDateTime)
        epgButton?.setOnClickListener(this)

        val ll_epg_layout: LinearLayout? = findViewById(R.id.epgLayout)

        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        forwardButton = findViewById(R.id.exo_ffwdd)
        channelUpButton = findViewById(R.id.exo_nextt)
        titleText = findViewById(R.id.exo_title)
        recordingText = findViewById(R.id.exo_recording)
        channelLogo = findViewById(R.id.exo_channel_logo)
        currentProgramNameText = findViewById(R.id.tvCurrentProgramName)
        currentProgramTimeText = findViewById(R.id.tvCurrentProgramTime)
        channelMenuButton = findViewById(R.id.btn_channel_menu)
        nextChannelNameText = findViewById(R.id.tvNextChannelName)
        nextChannelTimeText = findViewById(R.id.exo_next_channel_time)
        progressTimeLine = findViewById(R.id.progress_time_line)

        val btn_aspect_ratio = findViewById<View>(R.id.btn_aspect_ratio)
        btn_aspect_ratio.setOnClickListener(this)

        val btn_player_tracker: ImageButton? = findViewById(R.id.btn_player_tracker)
        btn_player_tracker?.setOnClickListener(this)

        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        forwardButton?.setOnClickListener(this)
        channelUpButton?.setOnClickListener(this)
        recordingText?.setOnClickListener(this)
        channelMenuButton?.setOnClickListener(this)

        // EPG list laid out with a linear manager; the meaning of the arguments belongs to
        // RecyclerViewUtils.
        findViewCached<RecyclerView?>(R.id.epgRecyclerView)?.let { epgRecyclerView ->
            RecyclerViewUtils.setLinearLayoutManager(1, false, epgRecyclerView)
        }

        // Tapping the video toggles the controller.
        findViewCached<PlayerView?>(R.id.playerView)?.setOnClickListener {
            if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                findViewCached<PlayerView?>(R.id.playerView)?.hideController()
            } else {
                findViewCached<PlayerView?>(R.id.playerView)?.showController()
            }
        }

        findViewCached<ImageView?>(R.id.iv_sort)?.setOnClickListener {
            showChannelMenu()
        }

        // All handlers post to the main thread, so delayed blocks touch views on the UI thread.
        seekHandler = Handler(Looper.getMainLooper())
        hideHandler = Handler(Looper.getMainLooper())

        controlsHandler = Handler(Looper.getMainLooper())

        noChannelText = getString(R.string.no_channel_found)
        channelLockedText = getString(R.string.channel_locked)

        // Each stream list replaces streamList completely, then the channel with the current
        // stream's id is played again; the first load starts playback this way.
        playerViewModel.streams.observe(
            this,
            Observer { channels ->
                val list = channels as? List<StreamDataModel> ?: return@Observer
                // Cleared and refilled in place so code holding this list sees the new contents.
                streamList.let {
                    it.clear()
                    it.addAll(list)
                }
                playStreamById(currentStream?.streamId)
            }
        )

        // The stream-loading and EPG-loading flags drive the same spinner, so whichever reports
        // last sets its visibility.
        playerViewModel.isLoading.observe(
            this,
            Observer { isLoading ->
                val visibility = if (isLoading == true) View.VISIBLE else View.GONE
                findViewCached<ProgressBar?>(R.id.progressBar)?.visibility = visibility
            }
        )

        playerViewModel.errorMessage.observe(
            this,
            Observer { error ->
                val errorMessage = error as? String
                errorMessage?.let {
                    ToastUtil.showToast(it, 3000, 3)
                }
            }
        )

        // An empty or null category list leaves the previous categoryList in place.
        playerViewModel.categories.observe(
            this,
            Observer { categories ->
                if (!categories.isNullOrEmpty()) {
                    categoryList = ArrayList(categories)
                }
            }
        )

        // Replaces the EPG listings, using an empty list for null, and shows the first listing's
        // title; titles not from an external EPG go through AppUtils.decode first.
        playerViewModel.epgListings.observe(
            this,
            Observer { epgList ->
                epgListings = epgList ?: arrayListOf()
                // The programme on now names the controls' now-playing line, its time comes below
                currentProgramNameText?.text = epgListings.firstOrNull()?.let { now -> now.title?.let { if (now.externalEpg) it else AppUtils.decode(it) } } ?: ""
            }
        )
        // Callback events go to a dispatcher built for this activity with the selector 14.
        playerViewModel.callbackEvent.observe(this, app.ui.CallbackDispatcher2(this, 14))

        playerViewModel.isEpgLoading.observe(
            this,
            Observer { isLoading ->
                val visibility = if (isLoading == true) View.VISIBLE else View.GONE
                findViewCached<ProgressBar?>(R.id.progressBar)?.visibility = visibility
            }
        )

        playerViewModel.epgErrorMessage.observe(
            this,
            Observer { error ->
                val errorMessage = error as? String
                errorMessage?.let {
                    ToastUtil.showToast(it, 3000, 3)
                }
            }
        )

        // Missing "type" means live; "playlist" is then folded into live too.
        streamType = intent?.getStringExtra("type") ?: "live"
        streamType = if (streamType == "playlist") "live" else streamType
        action = intent.action

        // Radio hides the channel menu button.
        if (streamType == "radio") {
            channelMenuButton?.hideView()
        }

        // Category launch: the "model" extra must be a CategoryModel; without it the activity
        // backs out and stops before loading anything.
        if (action != null && action == "live_category") {
            isCategoryMode = true
            updateLayoutForMode()
            currentCategory = intent.getParcelableExtra("model")

            if (currentCategory == null) {
                onBackPressed()
                finish()
                return
            }

            // Loads the category's streams off the main thread and plays once they arrive.
            loadCategoryData(isFirstTime = true, isPlay = true)
        } else {
            isCategoryMode = true
            updateLayoutForMode()
            currentStream = intent.getParcelableExtra("model")
            currentCategory = CategoryModel()

            // A "category_id" of "-3" is kept as is; otherwise the starting stream's category is
            // used, or "-1" if the stream has none.
            val categoryId = intent?.getStringExtra("category_id")

            if (categoryId != null && categoryId == "-3") {
                currentCategory?.categoryId = categoryId
            } else {
                currentCategory?.categoryId = currentStream?.categoryId ?: "-1"
            }

            // streamType is passed as both the first and third argument.
            playerViewModel.loadStreams(
                streamType,
                currentCategory?.categoryId,
                streamType
            )
        }

        // Previous-channel arrow wraps from the first channel to the last, e.g. index 0 in a
        // 10-channel list becomes 9.
        findViewCached<ImageView?>(R.id.ivPrev)?.setOnClickListener {
            releasePlayer()
            // With an empty list this yields -1, but playCurrentStream returns early on an empty
            // list so nothing is indexed.
            channelIndex = if (channelIndex == 0) streamList.size - 1 else channelIndex - 1
            playCurrentStream()
        }

        // Next-channel arrow wraps from the last channel back to 0.
        findViewCached<ImageView?>(R.id.ivNext)?.setOnClickListener {
            releasePlayer()
            channelIndex = if (channelIndex == streamList.size - 1) 0 else channelIndex + 1
            playCurrentStream()
        }

        findViewCached<ImageView?>(R.id.ivBack)?.setOnClickListener {
            finish()
        }

        Handler(Looper.getMainLooper())
    }

    /**
     * Accumulates 10 s steps while presses keep coming and applies them as one seek 1 s after the
     * last press. Example: three forward presses show "+30s", then seek to currentPosition + 30000
     * ms; two back presses at 5 s in show "-20s" and seek to 0 after clamping.
     */
    fun seekByTenSeconds(forward: Boolean) {
        try {
            val currentPlayer = player ?: return

            // Cancels the pending seek from the previous press so only the final total is applied.
            seekHandler?.removeCallbacksAndMessages(null)

            seekOffsetMs += if (forward) 10000 else -10000

            // Only positive totals get a "+"; a zero total shows "0s" and negatives already carry
            // their sign.
            val seekText = when {
                seekOffsetMs > 0 -> "+${seekOffsetMs / 1000}s"
                else -> "${seekOffsetMs / 1000}s"
            }

            findViewCached<TextView?>(R.id.tv_seek_overlay)?.text = seekText
            findViewCached<LinearLayout?>(R.id.ll_seek_overlay)?.showView()

            seekHandler?.postDelayed({
                // Uses the player captured when the press happened; the position is read when the
                // delay ends, not when the key was pressed.
                val newPosition = (currentPlayer.currentPosition + seekOffsetMs)
                    .coerceAtLeast(0)

                currentPlayer.seekTo(newPosition)
                // Reset after seeking so the next burst starts from zero.
                seekOffsetMs = 0

                findViewCached<LinearLayout?>(R.id.ll_seek_overlay)?.hideView()
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In category mode, gives focus to whichever of pause or play is visible so the remote's OK
     * key hits it, then shows or hides the controller by mode.
     */
    override fun onResume() {
        super.onResume()
        if (pauseButton?.visibility == View.VISIBLE) {
            if (isCategoryMode) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
            }
        } else {
            if (isCategoryMode) {
                playButton?.isFocusable = true
                playButton?.requestFocus()
            }
        }

        findViewCached<PlayerView?>(R.id.playerView)?.let {
            if (isCategoryMode) {
                findViewCached<PlayerView?>(R.id.playerView)?.showController()
            } else {
                findViewCached<PlayerView?>(R.id.playerView)?.hideController()
            }
        }

        // On API levels above 23 the PlayerView is resumed and paused in onResume/onStop; onPause
        // pauses it as well.
        if (Util.SDK_INT > 23) {
            findViewCached<PlayerView?>(R.id.playerView)?.onResume()
        }
    }

    /**
     * Above API 23 the player is released when the activity stops, and a later start must build a
     * new one through startPlayback.
     */
    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            findViewCached<PlayerView?>(R.id.playerView)?.onPause()
            releasePlayer()
        }
    }

    /**
     * Leaving the foreground runs the same logic as the pause key, so it hides a visible
     * controller or otherwise clicks the pause control.
     */
    override fun onPause() {
        super.onPause()
        handlePauseKey()
        if (Util.SDK_INT > 23) {
            findViewCached<PlayerView?>(R.id.playerView)?.onPause()
        }
    }

    /**
     * With a player present: a visible controller is hidden; otherwise, in category mode the
     * controller is shown and pause focused, and the pause control is clicked.
     */
    fun handlePauseKey() {
        try {
            player?.let {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    findViewCached<PlayerView?>(R.id.playerView)?.hideController()
                } else {
                    if (isCategoryMode) {
                        findViewCached<PlayerView?>(R.id.playerView)?.showController()
                        pauseButton?.requestFocus()
                    }
                    pauseButton?.performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same shape as handlePauseKey but for the play control.
     */
    fun handlePlayKey() {
        try {
            player?.let {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    findViewCached<PlayerView?>(R.id.playerView)?.hideController()
                } else {
                    if (isCategoryMode) {
                        findViewCached<PlayerView?>(R.id.playerView)?.showController()
                        playButton?.requestFocus()
                    }
                    playButton?.performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plays streamList[channelIndex]: updates title and logo, resolves the URL, requests EPG and
     * starts playback if the stream is playable. The caller must release any current player first,
     * because startPlayback skips building while one exists.
     */
    fun playCurrentStream() {
        try {
            isPlaybackReady = false

            // Nothing happens on an empty list, which also covers the -1 index that wrap-around
            // yields on an empty list.
            if (streamList.isNullOrEmpty()) return

            // An out-of-range channelIndex throws here; the catch below prints it and nothing
            // starts.
            currentStream = streamList[channelIndex]
            titleText?.text =
                "${currentStream!!.num}-${currentStream!!.name ?: ""}"
            loadChannelLogo(currentStream?.streamIcon)
            // URL built from the stream model; startPlayback parses it into the URI to play.
            streamUrl = AppUtils.getStreamUrl(currentStream)
            currentStream?.let {
                playerViewModel.loadEpg(it, 4, true)
            }

            // A new channel gets a fresh retry budget.
            errorRetryCount = 0

            // Streams the model does not report playable get title, logo and EPG but no player.
            if (currentStream!!.isPlayable()) {
                startPlayback()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the stream with this id and plays it; a null or unknown id matches nothing and falls
     * back to index 0. Always releases the current player first, and backs out when the list is
     * empty.
     */
    fun playStreamById(streamId: String?) {
        releasePlayer()
        if (streamList.isNotEmpty()) {
            var index = 0
            for (i in 0 until streamList.size) {
                // A null stream id is compared as an empty string.
                if ((streamList[i].streamId ?: "") == streamId) {
                    index = i
                    break
                }
            }
            channelIndex = index
            playCurrentStream()
            return
        }
        // An empty list leads to onBackPressed, which hides a visible controller instead of
        // leaving.
        onBackPressed()
    }

    /**
     * Runs LoadCategoryStreamsTask on the IO scheduler and hands its result to
     * OnCategoryStreamsLoaded on the main thread, passing through whether this is the first load
     * and whether to start playing.
     */
    fun loadCategoryData(isFirstTime: Boolean, isPlay: Boolean) {
        Observable.fromCallable(
            LoadCategoryStreamsTask(
                isFirstTime,
                this
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                OnCategoryStreamsLoaded(
                    this,
                    isFirstTime,
                    isPlay
                )
            )
    }

    /**
     * Toggles the channel menu: an attached dialog that is not being removed is dismissed,
     * otherwise a new one is created for the current stream and category.
     */
    fun showChannelMenu() {
        if (categoryFragment != null && categoryFragment!!.isAdded && !categoryFragment!!.isRemoving) {
            categoryFragment?.dismiss()
        } else {
            if (!isFinishing && !AppConstants.isAppExiting) {
                // With no current stream the dialog reference becomes null and nothing is shown.
                runOnUiThread {
                    categoryFragment = currentStream?.let { ChannelMenuDialog.newInstance(it, currentCategory) }
                    categoryFragment?.show(supportFragmentManager, null)
                }
            }
        }
    }

    /**
     * Category mode uses the full screen with the category list and EPG panel hidden; the other
     * mode hides the controller, pads the player and shows both panels.
     */
    fun updateLayoutForMode() {
        if (isCategoryMode) {
            findViewCached<RelativeLayout?>(R.id.llPlayerLayout)?.setPadding(0, 0, 0, 0)
            findViewCached<LinearLayout?>(R.id.ll_showCategory)?.hideView()
            findViewCached<RelativeLayout?>(R.id.rlEPGLayout)?.hideView()
        } else {
            findViewCached<PlayerView?>(R.id.playerView)?.hideController()
            findViewCached<RelativeLayout?>(R.id.llPlayerLayout)?.setPadding(10, 20, 30, 10)
            findViewCached<LinearLayout?>(R.id.ll_showCategory)?.showView()
            findViewCached<RelativeLayout?>(R.id.rlEPGLayout)?.showView()
        }
    }

    /**
     * Builds and prepares a player for streamUrl only when none exists. Order: check exit flag,
     * validate the URI (cleartext, storage permission), resolve DRM and ABR from intent extras,
     * create selector and player, attach to the view, build a media source by content type,
     * restore any saved position, then prepare.
     */
    fun startPlayback() {
        if (player == null) {
            // No new player is built once the app is marked as exiting.
            if (AppConstants.isAppExiting) return

            val intent = intent
            // Starts from the intent's data URI, then replaces it with the channel URL, so only
            // streamUrl is played.
            val uris = arrayOf(intent.data)

            uris[0] = Uri.parse(streamUrl)

            // Cleartext HTTP the app's network policy forbids is reported and playback is not
            // started.
            if (!Util.checkCleartextTrafficPermitted(*uris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
                ToastUtil.showToast(
                    getString(R.string.error_cleartext_not_permitted),
                    3000,
                    3
                )
                return
            }
            // Returns true when it has asked for storage permission for a local URI; playback is
            // not started in that call.
            if (Util.maybeRequestReadExternalStoragePermission(
                    this,
                    *uris.requireNoNulls()
                )
            ) {
                return
            }
            // DRM is configured only when the intent carries "drm_scheme" or "drm_scheme_uuid".
            val intentDrmConfiguration =
                intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")

            // Yields a pair of an error string id and a session manager; the string is shown only
            // when the manager is null.
            val drmConfiguration =
                if (intentDrmConfiguration) {
                    val drmLicenseUrl: String? = intent.getStringExtra("drm_license_url")
                    val drmKeyRequestProperties: Array<String>? =
                        intent.getStringArrayExtra("drm_key_request_properties")
                    val drmMultiSession: Boolean =
                        intent.getBooleanExtra("drm_multi_session", false)

                    // Below API 18 DRM is reported as not supported.
                    if (Util.SDK_INT < 18) {
                        R.string.error_drm_not_supported to null
                    } else {
                        try {
                            // "drm_scheme" is preferred when both extras are present.
                            val drmSchemeExtra =
                                if (intent.hasExtra("drm_scheme"))
                                    "drm_scheme"
                                else
                                    "drm_scheme_uuid"

                            val schemeString = intent.getStringExtra(drmSchemeExtra)
                            val schemeUuid = Util.getDrmUuid(schemeString)

                            // A known scheme UUID builds the session manager; an unknown one
                            // reports an unsupported scheme.
                            if (schemeUuid != null) {
                                R.string.error_drm_unknown to buildDrmConfiguration(
                                    schemeUuid,
                                    drmLicenseUrl ?: "",
                                    drmKeyRequestProperties,
                                    drmMultiSession
                                )
                            } else {
                                R.string.error_drm_unsupported_scheme to null
                            }
                        } catch (e: UnsupportedDrmException) {
                            (if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
                                R.string.error_drm_unsupported_scheme
                            else
                                R.string.error_drm_unknown) to null
                        }
                    }
                } else {
                    null
                }

            val drmConfig = drmConfiguration?.second
            // Requested DRM that could not be set up shows the paired message and finishes the
            // activity.
            if (
                intentDrmConfiguration && drmConfig == null
            ) {
                ToastUtils.makeText(
                    AppActivity.appContext,
                    AppActivity.appContext.getString(drmConfiguration?.first ?: -1),
                    3000,
                    3
                ).show()
                finish()
                return
            }

            // "abr_algorithm": missing or "default" selects adaptive tracks, "random" selects
            // random tracks, and any other value shows an error and finishes.
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            val trackSelectionFactory: ExoTrackSelection.Factory? =
                when (abrAlgorithm) {
                    null, "default" ->
                        AdaptiveTrackSelection.Factory()
                    "random" ->
                        RandomTrackSelection.Factory()
                    else -> {
                        val abrAlgorithmErrorRes =
                            R.string.error_unrecognized_abr_algorithm
                        ToastUtils.makeText(
                            AppActivity.appContext,
                            getString(abrAlgorithmErrorRes),
                            3000,
                            3
                        ).show()
                        finish()
                        return
                    }
                }

            val trackSelectionFactory1 = trackSelectionFactory!!
            val renderersFactory: DefaultRenderersFactory
            // Extension renderers, such as an ffmpeg decoder, are preferred over platform decoders
            // when present.
            renderersFactory = DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            // A new selector per player, carrying the parameters saved in trackSelectorParameters.
            trackSelector = DefaultTrackSelector(trackSelectionFactory1)
            trackSelector!!.setParameters(trackSelectorParameters!!)
            // Cleared so the first track report of this player is checked for unsupported tracks.
            lastTrackGroups = null

            player =
                SimpleExoPlayer.Builder(
                    this,
                    renderersFactory
                ).setTrackSelector(trackSelector!!).build()

            // The listener drives spinner, retries and recovery; the EventLogger logs playback
            // analytics for the new selector.
            player!!.addListener(PlayerEventListener())
            player?.playWhenReady = true
            player?.addAnalyticsListener(EventLogger(trackSelector))

            findViewCached<PlayerView?>(R.id.playerView)?.setPlayer(player)
            // The PlayerView calls preparePlayback through this when it needs the player prepared,
            // which leads back to startPlayback.
            findViewCached<PlayerView?>(R.id.playerView)?.setPlaybackPreparer(this)

            val mediaSources: Array<MediaSource?> = arrayOfNulls<MediaSource?>(uris.size)

            for (i in uris.indices) {
                val uri = uris[i]
                // Type inferred from the URI with no extension hint: .mpd gives DASH, .m3u8 HLS,
                // .ism Smooth Streaming, and anything else progressive.
                val type = Util.inferContentType(uri, "")

                // Each adaptive type filters its manifest or playlist down to the download
                // tracker's offline stream keys for this URI; all types get the DRM manager, which
                // may be null.
                val mediaSource: MediaSource = when (type) {
                    C.TYPE_DASH ->
                        DashMediaSource.Factory(
                            DefaultDashChunkSource.Factory(dataSourceFactory),
                            dataSourceFactory
                        )
                            .setManifestParser(
                                FilteringManifestParser(DashManifestParser(), getOfflineStreamKeys(uri))
                            )
                            .setDrmSessionManager(drmConfig)
                            .createMediaSource(uri)

                    C.TYPE_SS ->
                        SsMediaSource.Factory(
                            DefaultSsChunkSource.Factory(dataSourceFactory),
                            dataSourceFactory
                        )
                            .setManifestParser(
                                FilteringManifestParser(SsManifestParser(), getOfflineStreamKeys(uri))
                            )
                            .setDrmSessionManager(drmConfig)
                            .createMediaSource(uri)

                    // HLS uses the same data source factory for playlist and segments.
                    C.TYPE_HLS ->
                        HlsMediaSource.Factory(dataSourceFactory!!)
                            .setPlaylistParserFactory(
                                FilteringHlsPlaylistParserFactory(DefaultHlsPlaylistParserFactory(), getOfflineStreamKeys(uri))
                            )
                            .setDrmSessionManager(drmConfig)
                            .createMediaSource(uri)

                    // Progressive media such as plain TS or MP4 URLs.
                    C.TYPE_OTHER ->
                        ProgressiveMediaSource.Factory(dataSourceFactory!!)
                            .setDrmSessionManager(drmConfig)
                            .createMediaSource(uri)

                    else ->
                        throw IllegalStateException(
                            "Unsupported type: " + type
                        )
                }

                mediaSources[i] = mediaSource
            }

            // Only one URI is ever built, so the first source is the one played.
            mediaSource = mediaSources[0]

            // When a saved position exists the player seeks there and prepare keeps the position;
            // otherwise prepare resets to the default position.
            val haveStartPosition =
                lastWindowIndex != C.INDEX_UNSET
            if (haveStartPosition) {
                player?.seekTo(
                    lastWindowIndex,
                    lastPositionMs
                )
            }

            player?.prepare(
                mediaSource!!,
                !haveStartPosition,
                false
            )
        }
    }

    /**
     * Builds a session manager whose license requests go over HTTP to licenseUrl, adding key
     * request headers from a flat name, value array. Any FrameworkMediaDrm left from earlier is
     * released before the new one is created.
     */
    fun buildDrmConfiguration(
        schemeUuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean,
    ): DefaultDrmSessionManager {
        val dataSourceFactory = PlaybackManager.getInstance(this).buildHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, dataSourceFactory)

        keyRequestPropertiesArray?.let {
            var i = 0
            // Reads pairs, so an odd trailing element is skipped: with 5 entries the pairs are
            // (0,1) and (2,3) and entry 4 is skipped.
            while (i < it.size - 1) {
                drmCallback.setKeyRequestProperty(it[i], it[i + 1])
                i += 2
            }
        }

        drmSessionManager?.release()
        drmSessionManager = null

        drmSessionManager = FrameworkMediaDrm.newInstance(schemeUuid)

        // The null argument leaves optional key request parameters unset; multiSession comes from
        // the "drm_multi_session" extra.
        return DefaultDrmSessionManager(
            schemeUuid,
            drmSessionManager!!,
            drmCallback,
            null,
            multiSession
        )
    }

    /**
     * Stream keys of any downloaded copy of this URI, used to filter manifests to those tracks.
     */
    fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> {
        return PlaybackManager.getInstance(this).downloadTracker.getOfflineStreamKeys(uri)
    }

    /**
     * Releases the player and clears player, source and selector so startPlayback can build
     * afresh; the DRM object is released even when no player exists. Safe to call repeatedly: with
     * no player only the DRM step runs.
     */
    fun releasePlayer() {
        // A stream that reached READY is recorded as watched before release.
        player?.let { currentPlayer ->
            if (isPlaybackReady) {
                playerViewModel.saveWatchedStream(currentStream)
            }

            // Arms the seek-to-start for the next player's first READY, then rewinds and releases
            // this one.
            pendingSeekToStart = true
            currentPlayer.seekTo(0)
            currentPlayer.release()
            player = null
            mediaSource = null
            trackSelector = null
        }

        drmSessionManager?.release()
        drmSessionManager = null
    }

    /**
     * Back first hides a visible controller; only a second press marks the app as exiting,
     * releases the player and leaves with a fade.
     */
    override fun onBackPressed() {
        if (findViewCached<PlayerView?>(R.id.playerView) != null &&
            findViewCached<PlayerView?>(R.id.playerView)!!.isControllerVisible
        ) {
            findViewCached<PlayerView?>(R.id.playerView)?.hideController()
        } else {
            AppConstants.isAppExiting = true
            isExiting = true
            releasePlayer()
            super.onBackPressed()
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        }
    }

    override fun onDestroy() {
        // Marking the exit first stops any delayed retry from building a new player through
        // startPlayback.
        AppConstants.isAppExiting = true
        super.onDestroy()
        releasePlayer()
    }

    /**
     * Shows the app logo for a missing URL or missing view; otherwise Glide loads the logo, with
     * the app logo as placeholder and on error.
     */
    fun loadChannelLogo(logoUrl: String?) {
        if (logoUrl.isNullOrEmpty() || channelLogo == null) {
            channelLogo?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_app_logo
                )
            )
            return
        }

        Glide.with(this)
            .load(logoUrl)
            .placeholder(R.drawable.ic_app_logo)
            .error(R.drawable.ic_app_logo)
            .into(channelLogo!!)
    }

    /**
     * Shows the controller, then clicks pause if the player is set to play when ready, or play
     * otherwise; in category mode that button is focused first.
     */
    fun togglePlayPause() {
        try {
            findViewCached<PlayerView?>(R.id.playerView)!!.showController()
            if (player?.playWhenReady == true) {
                if (isCategoryMode) {
                    findViewById<ImageButton?>(R.id.exo_pause)?.requestFocus()
                }
                findViewById<ImageButton?>(R.id.exo_pause)?.performClick()
            } else {
                if (isCategoryMode) {
                    findViewById<ImageButton?>(R.id.exo_play)?.requestFocus()
                }
                findViewById<ImageButton?>(R.id.exo_play)?.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each button except the channel menu acts only while the controller is visible; on a hidden
     * controller the press just shows it.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Recording is refused with a message while the "recording_current_status" preference
            // is "processing"; otherwise the recording dialog opens for the current stream, if
            // RecordingUtils allows recording.
            R.id.exo_recording -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    if (RecordingUtils.canRecord(this)) {
                        val recordingStatus =
                            AppPreferences.preferences?.getString("recording_current_status", "") ?: ""

                        if (recordingStatus == "processing") {
                            ToastUtil.showToast(
                                getString(R.string.recording_running),
                                3000,
                                3
                            )
                            return
                        }

                        currentStream?.let {
                            DialogUtils.showRecordingDialog(this, it)
                        }
                    }
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }

            // Rewind and fast-forward step by 10 s through seekByTenSeconds.
            R.id.exo_reww -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    seekByTenSeconds(false)
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }

            R.id.exo_ffwdd -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    seekByTenSeconds(true)
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }

            // Opens track selection for the current selector and player.
            R.id.btn_player_tracker -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    TrackSelectionHelper.showTrackSelectionDialog(this, trackSelector, player)
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }

            // The channel menu opens or closes whether or not the controller is visible.
            R.id.btn_channel_menu -> {
                showChannelMenu()
            }

            // Next channel wraps to 0 after the last; the index moves only for a non-empty list.
            R.id.exo_nextt -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    releasePlayer()
                    if (streamList.isNotEmpty()) {
                        channelIndex =
                            if (channelIndex == streamList.size - 1) 0 else channelIndex + 1
                    }
                    playCurrentStream()
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }

            R.id.exo_prevv -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    releasePlayer()
                    if (streamList.isNotEmpty()) {
                        channelIndex =
                            if (channelIndex == 0) streamList.size - 1 else channelIndex - 1
                    }
                    playCurrentStream()
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }

            // EPG dialog opens only when listings exist.
            R.id.buttonEpg -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    if (epgListings.isNotEmpty()) {
                        DialogUtils.showEpgDialog(this, epgListings)
                    }
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }

            // Cycles through the five resize modes, applies and saves the choice, and shows its
            // label for 3 s.
            R.id.btn_aspect_ratio -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == true) {
                    // Wraps at the end: index 4 becomes 5 % 5 = 0, which is fit.
                    aspectRatioIndex++
                    aspectRatioIndex %= ASPECT_RATIO_MODES.size
                    resizeMode = ASPECT_RATIO_MODES[aspectRatioIndex]

                    findViewCached<PlayerView?>(R.id.playerView)?.let { _ ->
                        val ll_aspect_ratio = findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
                        val aspectRatioText: TextView? =
                            findViewById(R.id.app_aspect_ratio_text)
                        val playerView: PlayerView? = findViewById(R.id.playerView)
                        playerView?.resizeMode = resizeMode

                        when (aspectRatioIndex) {
                            0 -> aspectRatioText?.text = getString(R.string.exo_fit)
                            1 -> aspectRatioText?.text = getString(R.string.exo_fixed_width)
                            2 -> aspectRatioText?.text = getString(R.string.exo_fixed_height)
                            3 -> aspectRatioText?.text = getString(R.string.exo_fill)
                            4 -> aspectRatioText?.text = getString(R.string.exo_zoom)
                        }

                        // Saved under the same "aspectratio" key read in onCreate.
                        AppPreferences.editor?.putInt("aspectratio", aspectRatioIndex)
                        AppPreferences.editor?.apply()

                        ll_aspect_ratio.showView()

                        // A new handler each press, so the hide is scheduled on it.
                        val hideHandler =
                            Handler(Looper.getMainLooper())
                        hideHandler.removeCallbacksAndMessages(null)
                        hideHandler.postDelayed(
                            { ll_aspect_ratio.hideView() },
                            3000
                        )
                    }
                } else {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
            }
        }
    }

    /**
     * Key-down handling: play/pause keys toggle, explicit play or pause keys route to their
     * handlers, up/down change channel in category mode, menu opens the channel menu; unlisted
     * keys go to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {

            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayPause()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayKey()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                handlePauseKey()
                return true
            }

            // Down and channel-down go to the previous channel; the key is consumed even outside
            // category mode.
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (isCategoryMode) {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                    prevButton?.performClick()
                }
                return true
            }

            // Up and channel-up go to the next channel.
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                if (isCategoryMode) {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                    channelUpButton?.performClick()
                }
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                showChannelMenu()
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Key-up handling: OK shows the controller, number keys build a channel number, and keys
     * already handled on key-down are consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {

            // OK / Center
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                if (findViewCached<PlayerView?>(R.id.playerView)?.isControllerVisible == false) {
                    findViewCached<PlayerView?>(R.id.playerView)?.showController()
                }
                return true
            }

            // Consumed here because the toggle already ran on key-down.
            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                return true
            }

            // Play
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayKey()
                return true
            }

            // Pause / Stop
            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                handlePauseKey()
                return true
            }

            // Keyboard numbers 0-9 (7-16)
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                channelZapBuffer.append(keyCode - 7) // 7 → 0

                findViewCached<LinearLayout?>(
                    R.id.ll_channel_zapping
                )?.showView()

                // Each digit removes the pending jump, so the 3 s wait restarts from the latest
                // digit.
                zappingHandler.removeCallbacksAndMessages(null)

                findViewCached<TextView?>(
                    R.id.tv_channel_zapping
                )?.text = channelZapBuffer

                // After 3 s the buffer is read as a 1-based channel number. Example: typing 1 then
                // 2 gives 12, which plays index 11 when the list has at least 12 channels; 0 is
                // ignored without a message, and a number out of range or too long for Int shows
                // the no-channel toast.
                zappingHandler.postDelayed(
                    {
                        val channelNumber =
                            channelZapBuffer.toString().toIntOrNull()

                        if (channelNumber != null &&
                            channelNumber in 1..streamList.size
                        ) {
                            channelIndex = channelNumber - 1
                            releasePlayer()
                            playCurrentStream()
                        } else {
                            if (channelNumber != 0) {
                                ToastUtil.showToast(
                                    noChannelText,
                                    3000,
                                    3
                                )
                            }
                        }

                        // Cleared whether or not a channel matched.
                        channelZapBuffer.clear()
                        findViewCached<LinearLayout?>(
                            R.id.ll_channel_zapping
                        )?.hideView()
                    },
                    3000
                )
                return true
            }

            // Consumed because the menu already opened on key-down.
            KeyEvent.KEYCODE_MENU -> {
                return true
            }

            else -> return super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Called by the PlayerView when it needs the player prepared; it rebuilds only when no player
     * exists.
     */
    override fun preparePlayback() {
        startPlayback()
    }

    /**
     *  Called by ExoPlayer when controller visibility changes
     */
    override fun onVisibilityChange(visibility: Int) {
        // On show: refreshes EPG and the clock and focuses play or pause; outside category mode
        // the controller is hidden right away. On hide: hides the P2P overlay and returns to
        // immersive full screen.
        if (visibility == View.VISIBLE) {
            currentStream?.let {
                // Requested with the third argument false, where playCurrentStream passes true.
                playerViewModel.loadEpg(
                    it,
                    4,
                    false
                )
            }

            if (!isCategoryMode) {
                findViewCached<PlayerView?>(R.id.playerView)?.hideController()
            }

            dateTimeText?.text = AppUtils.getCurrentDateTime()

            // Focus goes to whichever of pause or play is visible, including in touch mode.
            if (pauseButton?.visibility == View.VISIBLE) {
                pauseButton?.let { button ->
                    button.isFocusable = true
                    button.requestFocus()
                    button.requestFocusFromTouch()
                }
            } else {
                playButton?.let { button ->
                    button.isFocusable = true
                    button.requestFocus()
                    button.requestFocusFromTouch()
                }
            }
        } else {
            // Controller hiding — hide P2P overlay if present
            findViewCached<View>(R.id.p2pLayout)?.hideView()

            try{
                // Hides the navigation and status bars and keeps them hidden until a swipe; the
                // try catches any failure setting the flags.
                findViewCached<FrameLayout?>(R.id.playerView)?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }
}
