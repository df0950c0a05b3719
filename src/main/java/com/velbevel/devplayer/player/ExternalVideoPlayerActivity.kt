/*
 * Plays one media URI passed in by another app's intent (share, view, or a custom "timeshift"
 * action) in a full-screen ExoPlayer view. It also handles optional DRM, remote and keyboard keys,
 * a cycling resize mode and ten-second relative seeks. onCreate resolves the URI into mediaUri,
 * and initializePlayer builds the track selector, the player and a MediaSource from
 * buildMediaSource, then prepares it. PlayerEventListener reacts to state changes and errors;
 * errors lead either to an immediate rebuild or to retryOrShowError, which posts a delayed
 * releasePlayer plus initializePlayer until maxRetries is reached. releasePlayer and
 * savePlayerState share the position fields that the next player uses to seek, so a rebuild always
 * releases first and initializes second.
 */
package com.velbevel.devplayer.player

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.hydrapro.R
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.C
import app.dialogs.ToastUtils
import helpers.AppComponent
import helpers.HideOverlayRunnable
import helpers.SettingsDialogs
import kotlinx.android.synthetic.main.activity_exo_player.*
import app.prefs.AppPreferences
import app.tasks.ToastRunnable
import app.ui.ToastUtil
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

class ExternalVideoPlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {

    /**
     * Taken from the saved bundle or from defaults in onCreate, then applied to each new
     * DefaultTrackSelector. It is refreshed from the live selector in onSaveInstanceState and
     * releasePlayer, so track choices survive both recreation and rebuilds.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * The last array seen by onTracksChanged, compared by identity so the unsupported-track toasts
     * fire once per new array. initializePlayer resets it to null so a fresh player is checked
     * again.
     */
    private var trackGroups: TrackGroupArray? = null
    private var autoPlay = false
    /**
     * -1 means no start position. initializePlayer seeks to windowIndex/playbackPosition only when
     * it is not -1, and it then prepares without resetting the position.
     */
    private var windowIndex = 0
    /**
     * Once savePlayerState has written it, it is never negative because of the Math.max(0, ...)
     * there.
     */
    private var playbackPosition: Long = 0

    /**
     * The one URI that is played. Each accepted intent branch in onCreate sets it before calling
     * initializePlayer, which puts it in place of intent.data.
     */
    private var mediaUri: Uri? = null
    lateinit var handler: Handler

    /**
     * All three handlers run on the main looper. seekRelative clears this one before posting, so
     * only the latest press has a pending runnable.
     */
    private var seekOverlayHandler: Handler? = null
    /**
     * Delayed retries from retryOrShowError are posted here. onDestroy clears it so a pending
     * retry cannot build a player after destruction.
     */
    private var retryHandler: Handler? = null
    /**
     * Incremented inside the delayed retry runnable and reset to 0 on the ready state and on every
     * accepted intent. Trace with maxRetries 5: errors at counts 0 to 4 each schedule a retry that
     * raises the count, so the error seen at count 5 shows the status message instead.
     */
    private var playbackRetries = 0
    private val maxRetries = 5

    // Create a data source factory.
    private var dataSourceFactory: DataSource.Factory? = null

    /**
     * Null means no player. initializePlayer builds only when it is null and releasePlayer sets it
     * back to null, so a rebuild has to release first.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Position in milliseconds stored as an Int, which holds up to 2,147,483,647 ms, about 24.8
     * days.
     */
    private var resumePosition = 0
    /**
     * Set by releasePlayer and consumed by the first ready state of the next player, which then
     * seeks to resumePosition.
     */
    private var shouldRestorePosition = false
    /**
     * Captured in onPause and consumed once in onResume.
     */
    private var resumeAfterPause = false
    /**
     * Loaded from the "aspectratio" preference, defaulting to 3. It indexes ASPECT_MODES, and
     * onClick advances it and writes it back. playerView receives the mode only in onClick.
     */
    private var aspectRatioIndex = 0

    // Resize modes: fit, fixed width, fixed height, fill, zoom
    private val ASPECT_MODES = intArrayOf(0, 1, 2, 3, 4)
    private var resizeMode = ASPECT_MODES[0]
    /**
     * Exposed as a plain Java field. seekRelative adds or subtracts 10000 ms per press and does
     * not reset it itself.
     */
    @JvmField var seekOffset: Int = 0

    /**
     * Looked up once in onCreate. Next and previous are hidden there, while rewind and fast
     * forward reach seekRelative through onClick.
     */
    private var nextButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var titleView: TextView? = null
    /**
     * onVisibilityChange uses the visibility of pauseButton to decide which of the two buttons
     * receives focus.
     */
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null

    // DRM
    private var frameworkMediaDrm: FrameworkMediaDrm? = null

    // Current media source
    private var mediaSource: MediaSource? = null

    // TrackSelection
    private var trackSelector: DefaultTrackSelector? = null

    /**
     * The order matters. Fullscreen flags are set before the content view. The data source
     * factory, cookie handler and handlers are created before any initializePlayer call, because
     * buildMediaSource and the retry path use them. Only then does the intent decide what plays;
     * every unusable intent ends in showUnsupportedError, which closes the screen.
     */
    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before setContentView so the layout is first laid out without the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exo_player)

        dataSourceFactory = AppComponent.getInstance(this).buildDataSourceFactory()

        // Installs the process-wide default CookieHandler. The identity check means later
        // instances reuse the same companion CookieManager instead of installing a new one.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

        // Falls back to 3 both when the preferences object is null and when the key is absent.
        aspectRatioIndex = AppPreferences.sharedPreferences?.getInt("aspectratio", 3) ?: 3

        // Routes controller show/hide events to onVisibilityChange. Focusing the view lets D-pad
        // keys reach it from the start.
        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()


        // The keys match those written in onSaveInstanceState, so a recreated activity resumes the
        // same window and position.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters")
            autoPlay = savedInstanceState.getBoolean("auto_play")
            windowIndex = savedInstanceState.getInt("window")
            playbackPosition = savedInstanceState.getLong("position")
        } else {
            // Copy of the default track selector parameters
            val defaults = DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT
            trackSelectorParameters = defaults.buildUpon().build()
            autoPlay = true
            // windowIndex -1 tells initializePlayer not to seek. onPlayerError resets the same
            // pair for a live-window restart.
            windowIndex = -1
            playbackPosition = -9223372036854775807L
        }

        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)

        // Opens the track selection dialog through onClick.
        val btnPlayerTracker = findViewById<ImageButton>(R.id.btn_player_tracker)
        btnPlayerTracker?.setOnClickListener(this)

        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)

        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        // Next and previous are hidden, yet they stay registered with this listener, so a
        // performClick on them still reaches onClick.
        nextButton?.setVisibility(View.GONE)
        prevButton?.setVisibility(View.GONE)
        rewindButton?.setVisibility(View.VISIBLE)
        fastForwardButton?.setVisibility(View.VISIBLE)

        // Created before the intent branch runs, because initializePlayer can trigger errors that
        // post to retryHandler.
        seekOverlayHandler = Handler(Looper.getMainLooper())
        handler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())

        // An action and a MIME type are both required, even for ACTION_VIEW. For example, a view
        // intent with a URL but no type closes the activity.
        val action = intent.action
        val intentType = intent.type
        if (intentType == null || action == null) {
            showUnsupportedError()
        } else {
            when (action) {
                Intent.ACTION_SEND -> {
                    // Only audio/ and video/ types are accepted. The URI comes from EXTRA_STREAM,
                    // and no title is set on this path.
                    if (intentType.startsWith("audio/") || intentType.startsWith("video/")) {
                        val uriWeReceive: Uri? =
                            intent.getParcelableExtra(Intent.EXTRA_STREAM)

                        if (uriWeReceive == null) {
                            showUnsupportedError()
                        } else {
                            mediaUri = uriWeReceive
                            playbackRetries = 0
                            initializePlayer()
                        }
                    } else {
                        showUnsupportedError()
                    }
                }
                Intent.ACTION_VIEW -> {
                    // The title is the text after the last "/". For example, "a/b/movie.mp4" gives
                    // "movie.mp4", and a string without "/" gives lastIndexOf -1, so substring(0)
                    // returns the whole string.
                    val videoFromT = intent.dataString
                    if (videoFromT != null && videoFromT.isNotEmpty()) {
                        val splitFromDevice = videoFromT.lastIndexOf("/")
                        val videoTitleText =
                            videoFromT.substring(splitFromDevice.plus(1))
                        titleView?.setText(videoTitleText)

                        mediaUri = Uri.parse(videoFromT)
                        playbackRetries = 0
                        initializePlayer()
                    } else {
                        showUnsupportedError()
                    }
                }
                // The activity stays open with no player and no error message.
                Intent.ACTION_SEND_MULTIPLE -> {
                    // Multiple items are not handled.
                }
                "timeshift" -> {
                    val mIntent: Intent? = intent
                    // An empty or missing "url" extra is treated like an unsupported intent.
                    val videoUrl: String? = mIntent?.extras?.getString("url")
                    val videoTitle: String? = mIntent?.extras?.getString("title")

                    if (videoUrl == null || videoUrl.isEmpty()) showUnsupportedError() else {
                        mediaUri = Uri.parse(videoUrl)
                        playbackRetries = 0
                        initializePlayer()
                    }
                }
                else -> {
                    showUnsupportedError()
                }
            }
        }

        Handler(Looper.getMainLooper())
    }

    /**
     * The stream type is inferred from the URI alone, and the URI must be non-null because of the
     * !!. DASH and SmoothStreaming filter their manifests to the offline stream keys from the
     * download tracker; HLS does the same through its playlist parser factory. Each call builds a
     * new source, and nothing is cached.
     */
    private fun buildMediaSource(uri: Uri?, drmSessionManager: DrmSessionManager?): MediaSource? {
        val type: Int = Util.inferContentType(uri!!, "")
        val mediaSource: MediaSource

        when (type) {
            0 -> {
                // DASH
                val chunkSourceFactory = DefaultDashChunkSource.Factory(dataSourceFactory!!)
                val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                val loaderFactory = DefaultCompositeSequenceableLoaderFactory()
                val manifestParser = DashManifestParser()
                val streamKeys = loadStreamKeys(uri)
                mediaSource = DashMediaSource.Factory(chunkSourceFactory, dataSourceFactory)
                    .setManifestParser(FilteringManifestParser(manifestParser, streamKeys))
                    .setCompositeSequenceableLoaderFactory(loaderFactory).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .setLivePresentationDelayMs(30000L, false).setDrmSessionManager(drmSessionManager).createMediaSource(uri)
            }
            1 -> {
                // SmoothStreaming
                val chunkSourceFactory = DefaultSsChunkSource.Factory(dataSourceFactory!!)
                val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                val loaderFactory = DefaultCompositeSequenceableLoaderFactory()
                val manifestParser = SsManifestParser()
                val streamKeys = loadStreamKeys(uri)
                mediaSource = SsMediaSource.Factory(chunkSourceFactory, dataSourceFactory)
                    .setManifestParser(FilteringManifestParser(manifestParser, streamKeys))
                    .setCompositeSequenceableLoaderFactory(loaderFactory).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .setLivePresentationDelayMs(30000L).setDrmSessionManager(drmSessionManager).createMediaSource(uri)
            }
            2 -> {
                // HLS
                val hlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactory!!)
                val extractorFactory = HlsExtractorFactory.DEFAULT
                val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                val loaderFactory = DefaultCompositeSequenceableLoaderFactory()
                val playlistParserFactory = FilteringHlsPlaylistParserFactory(DefaultHlsPlaylistParserFactory(), loadStreamKeys(uri))
                // Built up front so the tracker shares the filtering parser factory and the error
                // policy with the source.
                val playlistTracker = DefaultHlsPlaylistTracker(
                    hlsDataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory
                )
                // The tracker factory lambda ignores its arguments and always returns the single
                // tracker built above.
                mediaSource = HlsMediaSource.Factory(hlsDataSourceFactory).setExtractorFactory(extractorFactory)
                    .setCompositeSequenceableLoaderFactory(loaderFactory).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .setPlaylistParserFactory(playlistParserFactory).setPlaylistTrackerFactory { _, _, _ -> playlistTracker }
                    .setDrmSessionManager(drmSessionManager).createMediaSource(uri)
            }
            C.TYPE_OTHER -> {
                // Progressive
                mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory!!, DefaultExtractorsFactory())
                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(1048576)
                    .setDrmSessionManager(drmSessionManager).createMediaSource(uri)
            }
            else -> {
                // Only DASH, SmoothStreaming, HLS and progressive are handled. The type is inferred from the URI
                // with an empty extension override.
                throw IllegalStateException("Unsupported type: $type")
            }
        }

        return mediaSource
    }

    /**
     * Fetches the application component on every call. The returned keys decide which streams the
     * filtering parsers keep.
     */
    private fun loadStreamKeys(uri: Uri?): List<StreamKey> {
        val list: List<StreamKey> = AppComponent.getInstance(this)
            .downloadTracker.getOfflineStreamKeys(uri)
        return list
    }

    /**
     * releasePlayer overwrites resumePosition again when a player exists. Clearing retryHandler
     * afterwards stops a queued retry from building a player on a destroyed activity.
     */
    public override fun onDestroy() {
        super.onDestroy()
        resumePosition = 0
        releasePlayer()
        retryHandler?.removeCallbacksAndMessages(null)
    }


    /**
     * pausePlayback may only hide the controller, so playWhenReady is forced to false afterwards.
     * The player is kept rather than released, and onResume restarts it.
     */
    public override fun onPause() {
        super.onPause()
        // Read before pausing: pausePlayback may already stop the player through its pause button.
        resumeAfterPause = player?.playWhenReady == true
        pausePlayback()
        player?.playWhenReady = false
        player?.let {
            resumePosition = it.currentPosition.toInt()
        }
    }

    /**
     * Pulls the live selector's parameters first so track changes made in the dialog are what gets
     * saved. savePlayerState refreshes the window and position before they are written.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector!!.parameters
        }
        savePlayerState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("window", windowIndex)
        outState.putLong("position", playbackPosition);
    }

    /**
     * Playback restarts only when it was playing at onPause. Clearing the flag stops a later
     * resume from restarting playback the user left paused.
     */
    public override fun onResume() {
        super.onResume()
        if (playerView != null) {
            playerView?.showController()
        }
        if (resumeAfterPause) {
            resumeAfterPause = false
            player?.playWhenReady = true
        }
    }

    /**
     * Called by playerView, which is registered as the preparer in initializePlayer. It builds a
     * player only when none exists.
     */
    public override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * Does nothing while a player exists. Steps run in order: cleartext check, storage permission,
     * DRM, adaptive algorithm, track selector, player, listeners, view binding, media source,
     * optional seek, prepare. Each early return leaves player null, and the DRM and algorithm
     * failures also finish the activity.
     */
    private fun initializePlayer() {
        if (player == null) {

            val intent = intent
            val action = intent.action
            // A one-element array whose slot is overwritten with mediaUri. mediaUri must therefore
            // be non-null, or the it!! in the cleartext check throws.
            val uris = arrayOf<Uri?>(intent.data)
            uris[0] = mediaUri

            // Fails when an http URI is blocked by the app's cleartext policy. It shows a toast
            // and returns without closing the screen.
            if (!Util.checkCleartextTrafficPermitted(*uris.map { MediaItem.fromUri(it!!) }.toTypedArray())) {
                ToastUtil.showToast(
                    getString(R.string.error_cleartext_not_permitted),
                    3000,
                    3
                )
                return
            }

            // Returns true after asking for storage permission. No player is built in this call; a
            // later initializePlayer call, for example through preparePlayback, builds it.
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris.requireNoNulls())) {
                return
            }

            var drmSessionManager: DefaultDrmSessionManager? = null
            // Either extra switches DRM on. A missing license URL becomes an empty string, and
            // multi-session defaults to false.
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                val drmLicenseUrl: String? = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray: Array<String>? =
                    intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                var errorStringId = R.string.error_drm_unknown
                // Below SDK 18 no session manager is built, so the check further down shows the
                // not-supported message and finishes.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        // When both extras are present, "drm_scheme" wins.
                        val drmSchemeExtra: String? = if (intent.hasExtra("drm_scheme")) {
                            "drm_scheme"
                        } else {
                            "drm_scheme_uuid"
                        }
                        // getDrmUuid accepts the well-known scheme names or a UUID string, and
                        // returns null for anything else.
                        val drmSchemeUuid: UUID? =
                            Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            drmSessionManager = createDrmSessionManager(
                                drmSchemeUuid,
                                drmLicenseUrl ?: "",
                                keyRequestPropertiesArray,
                                multiSession
                            )
                        }
                    } catch (e: UnsupportedDrmException) {
                        errorStringId = if (e.reason == 1) {
                            R.string.error_drm_unsupported_scheme
                        } else {
                            R.string.error_drm_unknown
                        }
                    }
                }
                // Any DRM failure closes the activity. The toast uses the application context
                // because this activity is finishing.
                if (drmSessionManager == null) {
                    ToastUtils.makeToast(AppActivity.appContext, getString(errorStringId), 3000, 3)
                        .show()
                    finish()
                    return
                }
            }

            // A null value or "default" selects adaptive selection and "random" selects random
            // selection. Any other value shows a toast and finishes the activity.
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            val itemFactory: ExoTrackSelection.Factory
            if (abrAlgorithm == null || "default" == abrAlgorithm) {
                itemFactory = AdaptiveTrackSelection.Factory()
            } else if ("random" == abrAlgorithm) {
                itemFactory = RandomTrackSelection.Factory()
            } else {
                ToastUtils.makeToast(
                    AppActivity.appContext,
                    getString(R.string.error_unrecognized_abr_algorithm),
                    3000,
                    3
                ).show()
                finish()
                return
            }

            val renderersFactory: DefaultRenderersFactory = DefaultRenderersFactory(
                /* context= */this,
                /* extensionRendererMode= */2
            )

            // A new selector for every player, seeded with the parameters kept across rebuilds and
            // recreation.
            trackSelector = DefaultTrackSelector(itemFactory)
            trackSelector?.setParameters(trackSelectorParameters!!)
            trackGroups = null

            // The builder needs trackSelector non-null, which holds because it was assigned just
            // above.
            player = SimpleExoPlayer.Builder( /* context= */this, renderersFactory).setTrackSelector(trackSelector!!).build()

            // Listen for player state changes, errors and track changes
            player!!.addListener(PlayerEventListener())

            // The new player starts as soon as it is ready, whatever autoPlay holds.
            player?.playWhenReady = true


            // Register the analytics listener
            player?.let {
                // EventLogger writes the player's events and track selections to the log.
                it.addAnalyticsListener(EventLogger(trackSelector))
            }

            // Registering this activity as the preparer lets playerView call preparePlayback when
            // there is nothing to play.
            playerView?.setPlayer(player)
            playerView?.setPlaybackPreparer(this)

            // This is the MediaSource representing the media to be played
            val mediaSources = arrayOfNulls<MediaSource>(uris.size)
            // The sources take the local drmSessionManager from this method, not the
            // frameworkMediaDrm field. It is null when the intent has no DRM extras.
            for (i in uris.indices) {
                // The array has one entry, so mediaSource is always the source for mediaUri.
                mediaSources[i] = buildMediaSource(uris[i], drmSessionManager)
            }
            mediaSource = mediaSources[0]

            // With no saved state, windowIndex is -1: no seek happens and prepare resets the
            // position to the start. After recreation with window 0 and position 42000, the player
            // seeks there and prepares with resetPosition false, so playback starts at 42 s.
            val haveStartPosition = windowIndex != -1
            if (haveStartPosition) {
                player?.seekTo(windowIndex, playbackPosition)
            }

            // Prepare the player with one media source
            player?.prepare(
                mediaSource!!,  /* resetPosition= */!haveStartPosition,  /* resetState= */false
            )
        }
    }

    /**
     * Dispatches by view id. Ids without a branch, including the hidden next and previous buttons,
     * do nothing.
     */
    public override fun onClick(v: View) {
        if (v.id == R.id.btn_player_tracker) {
            SettingsDialogs.showTrackSelectionDialog(this, trackSelector, player)
        } else if (v.id == R.id.btn_aspect_ratio) {
            //change aspect ratio

            aspectRatioIndex++
            aspectRatioIndex %= ASPECT_MODES.size
            // The index wraps around. For example, from 4, the increment gives 5 and 5 % 5 = 0,
            // which selects fit.
            resizeMode = ASPECT_MODES[aspectRatioIndex]
            if (playerView != null) {
                val ll_aspect_ratio = findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
                val app_aspect_ratio_text = findViewById<View>(R.id.app_aspect_ratio_text) as TextView
                playerView?.setResizeMode(resizeMode)
                when (aspectRatioIndex) {
                    0 -> app_aspect_ratio_text.text = getString(R.string.exo_fit)
                    1 -> app_aspect_ratio_text.text = getString(R.string.exo_fixed_width)
                    2 -> app_aspect_ratio_text.text = getString(R.string.exo_fixed_height)
                    3 -> app_aspect_ratio_text.text = getString(R.string.exo_fill)
                    4 -> app_aspect_ratio_text.text = getString(R.string.exo_zoom)
                }

                // Uses the same key that onCreate reads, so the next launch starts from this
                // index.
                AppPreferences.editor?.putInt("aspectratio", aspectRatioIndex) // save the state on each click


                AppPreferences.editor?.apply()

                ll_aspect_ratio.visibility = View.VISIBLE

                // Handler() binds to the current thread's looper, here the main one. The overlay
                // hides after 3000 ms.
                val handler = Handler()
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(HideOverlayRunnable(ll_aspect_ratio, 0), 3000)
            }
        } else if (v.id == R.id.exo_reww) {
            seekRelative(false)
        } else if (v.id == R.id.exo_ffwdd) {
            seekRelative(true)
        }
    }

    /**
     * Stores the live position in resumePosition and sets shouldRestorePosition so the next
     * player's first ready state seeks back. For example, at 125000 ms the rebuilt player jumps to
     * 125000 once ready. seekTo(0) runs before savePlayerState, so the saved playbackPosition
     * becomes 0 and the real position travels in resumePosition.
     */
    private fun releasePlayer() {
        if (player != null) {
            resumePosition = player!!.currentPosition.toInt()
            shouldRestorePosition = true
            player!!.seekTo(0)
            trackSelector?.let {
                trackSelectorParameters = it.parameters
            }
            savePlayerState()
            player!!.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        // This releases the FrameworkMediaDrm held in the field even when no player exists.
        if (frameworkMediaDrm != null) {
            frameworkMediaDrm!!.release()
            frameworkMediaDrm = null
        }
    }

    /**
     * This is a controller toggle. If the controller is visible it is only hidden; otherwise it is
     * shown and its pause button is clicked. Exceptions are printed and swallowed.
     */
    private fun pausePlayback() {
        try {
            if (player != null) {
                if (playerView != null && playerView!!.isControllerVisible) {
                    playerView?.hideController()
                } else {
                    playerView?.showController()
                    findViewById<View>(R.id.exo_pause).requestFocus()
                    findViewById<View>(R.id.exo_pause).performClick()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resume video playback
     */
    private fun resumePlayback() {
        try {
            if (player != null) {
                // Mirrors pausePlayback: a visible controller is only hidden, and play is clicked
                // only when the controller was hidden.
                if (playerView.isControllerVisible) {
                    playerView?.hideController()
                } else {
                    playerView?.showController()
                    findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    findViewById<ImageButton>(R.id.exo_play).performClick()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The license callback goes through the app's HTTP data source factory. The key request
     * properties are read as name/value pairs, so a trailing odd entry is ignored. For example,
     * ["A","1","B"] sets only A=1, because i=2 fails i < 2.
     */
    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(
        uuid: UUID?, licenseUrl: String, keyRequestPropertiesArray: Array<String>?, multiSession: Boolean
    ): DefaultDrmSessionManager? {

        val httpDataSourceFactory = AppComponent.getInstance(this).buildHttpDataSourceFactory()

        val mediaDrmCallback = HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory)

        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                mediaDrmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }

        // Any earlier FrameworkMediaDrm held in the field is released before it is replaced, so
        // repeated calls do not leave an instance unreleased.
        if (frameworkMediaDrm != null) {
            frameworkMediaDrm!!.release()
            frameworkMediaDrm = null
        }

        // newInstance throws UnsupportedDrmException for schemes the device lacks.
        // initializePlayer catches it, and the field then stays null.
        frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid!!)


        return DefaultDrmSessionManager(uuid, frameworkMediaDrm!!, mediaDrmCallback, null, multiSession)
    }

    /**
     * Media play/pause-type keys are consumed on press and acted on once on release through
     * onKeyUp. Center or Enter released while the controller is hidden only shows it, and the
     * event is consumed so the focused button is not clicked. Fast-forward and rewind act on every
     * key-down, including auto-repeats, so holding the key keeps adding 10 s to seekOffset.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        var isActionDown = false
        if (event.action == KeyEvent.ACTION_DOWN) {
            isActionDown = true
        }
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_SPACE -> {
                // These keys are handled once, on release, by onKeyUp.
                return if (isActionDown) true else onKeyUp(keyCode, event)
            }
        }
        try {
            if (player != null) {
                if (!playerView.isControllerVisible && !isActionDown && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    if (player != null && !playerView.isControllerVisible) {
                        playerView.showController()
                        findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                        findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    }
                    return true
                }
                if (isActionDown) {
                    // handling key event of remote
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD) {
                        fastForwardButton?.performClick()
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD) {
                        rewindButton?.performClick()
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * If the controller is visible it is only hidden. Otherwise the control clicked is chosen from
     * playWhenReady: pause while playing, play while paused.
     */
    private fun togglePlayPause() {
        try {
            if (player != null) {
                if (playerView.isControllerVisible) {
                    playerView?.hideController()
                } else {
                    playerView.showController()
                    if (player!!.playWhenReady) {
                        findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                        findViewById<ImageButton>(R.id.exo_pause).performClick()
                    } else {
                        findViewById<ImageButton>(R.id.exo_play).requestFocus()
                        findViewById<ImageButton>(R.id.exo_play).performClick()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An inner class so it can reach the activity's fields. initializePlayer registers one
     * instance per player.
     */
    private inner class PlayerEventListener : Player.EventListener {

        /**
         * Buffering shows the progress bar. Ready hides it, resets the retry count and restores
         * the position saved by releasePlayer.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            when (playbackState) {

                2 -> { // buffering
                    progressBar?.visibility = View.VISIBLE
                }

                4 -> { // ended
                    if (null == "live") {
                        savePlayerState()
                        retryOrShowError(this@ExternalVideoPlayerActivity)

                    } else {
                        savePlayerState()
                        nextButton?.performClick()
                    }
                }

                3 -> { // ready

                    // reset video errors count after successful video start
                    playbackRetries = 0

                    progressBar?.visibility = View.GONE

                    // Restore video position after recovering from error
                    try {
                        player?.let {
                            // This runs once per release, because releasePlayer sets the flag
                            // again. On the very first start the flag is false, so no seek is made.
                            if (shouldRestorePosition) {
                                shouldRestorePosition = false
                                it.seekTo(resumePosition.toLong())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Saves state only when the player already holds an error; other discontinuities are
         * ignored.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null && player?.playerError != null) {
                savePlayerState()
            }
        }

        /**
         * Falling behind the live window rebuilds immediately at the default position. The restore
         * flag is cleared after releasePlayer, which sets it, so the stale resumePosition is not
         * used. These rebuilds do not count toward maxRetries. Other errors go through
         * retryOrShowError.
         */
        override fun onPlayerError(e: ExoPlaybackException) {
            if (isBehindLiveWindow(e)) {
                releasePlayer()
                shouldRestorePosition = false
                autoPlay = true
                windowIndex = -1
                playbackPosition = -9223372036854775807L
                initializePlayer()
            } else {
                // Matching is done on text, so this branch runs only when e.toString() contains
                // that fully qualified class name. It rebuilds immediately and is not counted as a
                // retry.
                if (e.toString().contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")) {
                    ToastUtil.showToast(
                        "Audio track issue found. Please change the audio track to none.",
                        3000,
                        3
                    )
                    releasePlayer()
                    initializePlayer()
                } else {
                    savePlayerState()
                    retryOrShowError(this@ExternalVideoPlayerActivity)
                }
            }
        }

        /**
         * The video and audio toasts can both fire for one change. The array is remembered even
         * when mappedTrackInfo is null, so the same array is not checked twice.
         */
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

            if (trackGroups !== this@ExternalVideoPlayerActivity.trackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // video tracks
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        ToastUtil.showToast(
                            getString(R.string.error_unsupported_video),
                            3000,
                            3
                        )

                    }
                    // audio tracks
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        ToastUtil.showToast(
                            getString(R.string.error_unsupported_audio),
                            3000,
                            3
                        )
                    }
                }
                this@ExternalVideoPlayerActivity.trackGroups = trackGroups
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {

        }

        override fun onRepeatModeChanged(i: Int) {

        }

        override fun onSeekProcessed() {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

        }
    }

    /**
     * Reached from dispatchKeyEvent for the media keys, and through normal dispatch for other
     * keys. STOP behaves like pause: the player is not stopped or released.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                resumePlayback()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> {
                pausePlayback()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                togglePlayPause()
                return true
            }
            KeyEvent.KEYCODE_SPACE -> {
                togglePlayPause()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * A visible controller clears the system UI flags and focuses pause when it is shown,
     * otherwise play, so a remote's center key acts on that button. A hidden controller returns to
     * immersive full screen.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            try {
                playerView?.setSystemUiVisibility(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (pauseButton != null && pauseButton?.getVisibility() == View.VISIBLE) {
                pauseButton?.setFocusable(true)
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.setFocusable(true)
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else { // The Controller becomes invisible
            try {
                if (playerView != null) {
                    playerView?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Shared by every instance for the life of the process. onCreate installs it as the
         * default handler.
         */
        private var cookieManager: CookieManager? = CookieManager().also { it.setCookiePolicy(
            CookiePolicy.ACCEPT_ORIGINAL_SERVER
        ) }

        // Source errors (type 0) caused by falling behind the live window
        private fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
            // The type check comes first because ExoPlaybackException.sourceException throws when
            // the error is not a source error. The loop walks the whole cause chain.
            if (e.type == 0) {
                var cause: Throwable? = e.sourceException
                while (cause != null) {
                    if (cause is BehindLiveWindowException) {
                        return true
                    }
                    cause = cause.cause
                }
            }
            return false
        }

        /**
         * At the limit, the status message is shown, the player is released and the progress bar
         * is hidden, but the activity stays open. Otherwise a retry runs after 3000 ms. It
         * releases first because initializePlayer does nothing while a player exists.
         */
        private fun retryOrShowError(activity: ExternalVideoPlayerActivity) {
            if (activity.playbackRetries >= activity.maxRetries) {

                val msg = activity.getString(R.string.playback_error_message)

                val statusLayout: LinearLayout? = activity.app_video_status
                statusLayout?.visibility = View.VISIBLE
                val statusText: TextView? = activity.app_video_status_text
                statusText?.setText(msg)
                activity.releasePlayer()
                activity.progressBar.visibility = View.GONE
            } else {
                activity.retryHandler?.postDelayed(
                    {
                        activity.playbackRetries++
                        activity.releasePlayer()
                        activity.initializePlayer()
                    },
                    3000
                )

            }
        }
    }

    /**
     * Each press restarts the one-second wait, so rapid presses collapse into a single posted
     * ToastRunnable that carries the accumulated seekOffset. For example, three forward presses
     * give 30000 and the label "+30s"; one back press from 0 gives -10000 and "-10s"; a net zero
     * shows "0s". Without a player nothing happens.
     */
    private fun seekRelative(forward: Boolean) {
        try {
            val player = this.player ?: return

            seekOverlayHandler!!.removeCallbacksAndMessages(null)

            if (forward) seekOffset += 10000
            else seekOffset -= 10000

            if (seekOffset > 0) {
                tv_seek_overlay?.setText("+" + (seekOffset / 1000) + "s");
            } else {
                tv_seek_overlay?.setText((seekOffset / 1000).toString() + "s");
            }

            ll_seek_overlay?.visibility = View.VISIBLE

            seekOverlayHandler!!.postDelayed(ToastRunnable(player, this, 2),1000)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the message and then closes the activity.
     */
    private fun showUnsupportedError() {
        ToastUtil.showToast("file not supported", 3000, 3)
        reportUnsupportedMedia()
    }

    /** Nothing here can be played: the screen closes, as the player's other failures do. */
    private fun reportUnsupportedMedia() = finish()

    /**
     * Does nothing without a player. The content position is clamped at 0, so the saved value is
     * never negative.
     */
    private fun savePlayerState() {
        player?.let {
            autoPlay = it.playWhenReady
            windowIndex = player!!.currentWindowIndex
            playbackPosition = Math.max(0, player!!.contentPosition)
        }
    }
}
