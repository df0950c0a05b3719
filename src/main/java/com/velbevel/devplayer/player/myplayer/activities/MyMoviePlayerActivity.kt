/*
 * Plays a chosen movie, playlist entry, series episode or timeshift URL in an IJK-backed video
 * view, with on-screen controls driven by clicks and TV remote keys. onCreate reads the intent
 * "type" and, for the list-based types, loads either streamList or episodeList. selectAndPlay then
 * maps the starting item to currentIndex, and playCurrentItem resolves that index to a URL and an
 * optional saved position before startPlayback reopens the view. Prev, next, autoplay and
 * completion all move through the same currentIndex with wrap-around. contentType, the login_type
 * preference and playbackFinished together decide which list is used and whether releasePlayer
 * saves a position.
 */
package com.velbevel.devplayer.player.myplayer.activities

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.IdRes
import app.category.AutoPlayDialogFragment
import base.BasePlayerActivity
import app.listeners.ResumeChoiceListener
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import services.NativeTrace
import dialogs.ResumeDialogs
import controllers.PlayerMediaController
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.velbevel.devplayer.viewmodels.PlayerViewModel
import com.velbevel.hydrapro.R
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import app.prefs.AppPreferences
import app.data.StreamDataBase
import interfaces.PlayerCallbacks
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import helpers.Lists
import helpers.SettingsDialogs

/**
 * Receives its own button clicks, playback completion through PlayerCallbacks.onComplete, and the
 * autoplay dialog's end and cancel events.
 */
class MyMoviePlayerActivity : BasePlayerActivity(),
    View.OnClickListener,
    PlayerCallbacks,
    AutoPlayDialogFragment.AutoPlayListener {
    /**
     * Source of saved resume positions, and the sink for progress and completion reports.
     */
    private val viewModel: PlayerViewModel by viewModels()
    /**
     * Public field that the seekOverlayHandler property below delegates to, so both names refer to
     * one Handler.
     */
    @JvmField var handler: Handler? = null
    /**
     * Reads and writes go straight to handler, so the assignment in onCreate fills handler as
     * well.
     */
    private var seekOverlayHandler: Handler? by this::handler // SeekOverlayHideTask 1 reads handler
    private var player: IJKPlayerVOD? = null
    /**
     * Seek offset in milliseconds that builds up across rapid presses; seekBy's delayed task
     * applies it and then resets it to zero.
     */
    @JvmField var seekOffset = ZERO_VALUE
    /**
     * Delegates to seekOffset in the same way that seekOverlayHandler delegates to handler.
     */
    private var seekOffsetMs: Int by this::seekOffset // SeekOverlayHideTask 1 reads seekOffset
    /**
     * Siblings of the current stream, used by movies, playlists, recent-watch items and series
     * under the M3U login; non-M3U series use episodeList instead.
     */
    private var streamList: ArrayList<StreamDataModel>? = null
    private var currentStream: StreamDataModel? = null
    private var episodeList: List<EpisodeSeasonModel>? = null
    private var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Position in whichever list is active, chosen by contentType and login_type; prev and next
     * wrap it at both ends.
     */
    private var currentIndex = 0
    private var titleView: TextView? = null
    private var controlsLayout: RelativeLayout? = null
    lateinit var streamDataBase: StreamDataBase
    private var seekBar: SeekBar? = null
    private var progressHandler: Handler? = null
    private var controlsHideHandler: Handler? = null
    private var nextEpisodeHandler: Handler? = null
    private var resumeHandler: Handler? = null
    private var retryHandler: Handler? = null
    private var liveHandler: Handler? = null
    /**
     * Caches views by id; a null lookup is not stored, so it is retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun findCachedView(@IdRes id: Int): View? =
        viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }

    /**
     * Copied into the player's autoPlay on every startPlayback and onResume.
     */
    private var autoStart = true
    /**
     * Set from the intent; the default branch of onCreate rewrites the recent-watch types to
     * "movie". Later checks compare it against "series" exactly.
     */
    private var contentType = "movie"
    /**
     * Starts true, becomes false when an item starts in playCurrentItem, and becomes true again in
     * onComplete; saveProgress and releasePlayer skip saving while it is true.
     */
    private var playbackFinished = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_player_ijk_activity)

        // Clears the flag left by an earlier exit, so that onComplete may show the autoplay dialog
        // again.
        AppConstants.isClosing = false
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)

        // Every handler posts to the main looper, so delayed tasks such as hiding controls or
        // applying a seek change views on the UI thread.
        progressHandler = Handler(Looper.getMainLooper())
        controlsHideHandler = Handler(Looper.getMainLooper())
        nextEpisodeHandler = Handler(Looper.getMainLooper())
        resumeHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())
        seekOverlayHandler = Handler(Looper.getMainLooper())
        liveHandler = Handler(Looper.getMainLooper())

        player = findViewById(R.id.video_view)
        seekBar = findViewById(R.id.vlcSeekbar)
        titleView = findViewById(R.id.txtDisplay)
        controlsLayout = findViewById(R.id.controls)

        val ctl = PlayerMediaController(this, false)
        player?.setMediaController(ctl)

        // Passes the activity as the callbacks target, which is how onComplete reaches this class.
        player?.setupPlayer(this, player!!, seekBar, titleView, this)

        // Native library load errors are only logged, and onCreate continues without them.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // buttons
        findCachedView(R.id.exo_next)?.setOnClickListener(this)
        findCachedView(R.id.exo_prev)?.setOnClickListener(this)
        findCachedView(R.id.exo_play)?.setOnClickListener(this)
        findCachedView(R.id.exo_pause)?.setOnClickListener(this)
        findCachedView(R.id.btn_aspect_ratio)?.setOnClickListener(this)
        findCachedView(R.id.btn_list)?.setOnClickListener(this)
        findCachedView(R.id.exo_subtitle)?.setOnClickListener(this)
        findCachedView(R.id.exo_info)?.setOnClickListener(this)
        findCachedView(R.id.vlc_exo_audio)?.setOnClickListener(this)
        findCachedView(R.id.exo_ffwd)?.setOnClickListener(this)
        findCachedView(R.id.exo_rew)?.setOnClickListener(this)
        findCachedView(R.id.exo_decoder_hw)?.setOnClickListener(this)
        findCachedView(R.id.exo_decoder_sw)?.setOnClickListener(this)
        findCachedView(R.id.btn_settings)?.setOnClickListener(this)
        (findCachedView(R.id.ll_seekbar_time) as LinearLayout?)?.visibility = View.VISIBLE
        findCachedView(R.id.btn_channel_menu)?.visibility = View.GONE
        (findCachedView(R.id.ll_liveProgress) as LinearLayout?)?.visibility = View.GONE

        // The "decoder" preference defaults to true. True shows the hw button and false shows the
        // sw button; clicking either one flips the preference and swaps the buttons.
        val decoderCode = AppPreferences.sharedPreferences?.getBoolean("decoder", true) ?: true
        if (decoderCode) {
            (findCachedView(R.id.exo_decoder_hw) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.exo_decoder_sw) as TextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.exo_decoder_hw) as TextView).visibility = View.GONE
            (findCachedView(R.id.exo_decoder_sw) as TextView).visibility = View.VISIBLE
        }

        (findCachedView(R.id.tvDateTime) as TextView?)?.text = StreamUrls.getCurrentDateTime()

        // Routes by intent type: series kinds, timeshift, or everything else (movies, playlists,
        // recent movies).
        contentType = intent?.getStringExtra("type") ?: "movie"
        when (contentType) {
            "series", "recent_watch_series" -> {
                // Under the "xtream code m3u" login, series items are plain streams keyed by URL;
                // under any other login they are episodes keyed by id.
                val playerType = AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
                if (playerType == "xtream code m3u") {
                    currentStream = intent.getParcelableExtra<StreamDataModel>("model")
                    // hideControls runs first because onBackPressed only hides visible controls
                    // and returns; with the controls hidden, the call proceeds to exit.
                    if (currentStream == null) {
                        hideControls()
                        onBackPressed()
                    } else {
                        streamList = arrayListOf()
                        // Loads the other streams of the same category so prev and next have items
                        // to step through.
                        streamList = streamDataBase.getStreams(
                            currentStream!!.categoryId,
                            contentType,
                            currentStream?.type
                        )
                        // Falls back to a one-item list, so the current stream sits at index 0.
                        if (streamList.isNullOrEmpty()) {
                            streamList = arrayListOf()
                            streamList!!.add(currentStream!!)
                        }
                        val model = currentStream
                        if (model != null) {
                            PlayerSelectedSinglton.getInstance().setPlayerType(model.type)
                            if (model.isPlayable()) {
                                // The stream URL is the key that findIndexOf compares against
                                // streamList.
                                selectAndPlay(model.url)
                            }
                        }
                    }
                } else {
                    currentEpisode = intent.getParcelableExtra<EpisodeSeasonModel>("episode_model")
                    currentStream = intent.getParcelableExtra<StreamDataModel>("model")
                    episodeList = intent.getParcelableArrayListExtra<EpisodeSeasonModel>("episode_list")
                    if (episodeList.isNullOrEmpty()) {
                        hideControls()
                        onBackPressed()
                    }
                    if (currentEpisode == null) {
                        hideControls()
                        onBackPressed()
                    } else {
                        // The episode id, as a string, is the key that findIndexOf compares
                        // against episodeList.
                        selectAndPlay(currentEpisode!!.id.toString())
                    }
                }
            }

            "timeshift" -> {
                // Timeshift plays the given URL directly with no list, hides prev and next, and
                // keeps rewind and fast forward. An empty URL returns with nothing started.
                val url = intent?.getStringExtra("url")
                val type = intent.getStringExtra("title")
                setTitleText(type ?: "")
                findCachedView(R.id.exo_next)?.visibility = View.GONE
                findCachedView(R.id.exo_prev)?.visibility = View.GONE
                findCachedView(R.id.exo_rew)?.visibility = View.VISIBLE
                findCachedView(R.id.exo_ffwd)?.visibility = View.VISIBLE
                if (url.isNullOrEmpty()) {
                    return
                }
                startPlayback(url,0L)
            }
            else -> {
                currentStream = intent.getParcelableExtra<StreamDataModel>("model")
                if (currentStream == null) {
                    hideControls()
                    onBackPressed()
                    finish()
                    return
                }
                streamList = arrayListOf()
                // A passed category of "-3" is used as-is. Otherwise playlists use the stream's
                // playlistCategory, falling back to "-1", and every other type uses the stream's
                // categoryId.
                var categoryId = intent?.getStringExtra("category_id")
                if (categoryId != "-3") {
                    categoryId = if (contentType == "playlist") {
                        currentStream?.playlistCategory ?: "-1"
                    } else {
                        currentStream?.categoryId
                    }
                }
                // Recent-watch types are turned into "movie" before the query, so the list lookup
                // and all later contentType checks follow the movie path.
                if (contentType == "recent_watch_series" || contentType == "recent_watch_movie") {
                    contentType = "movie"
                }
                streamList = streamDataBase.getStreams(
                    categoryId,
                    contentType,
                    currentStream?.type
                )
                if (streamList.isNullOrEmpty()) {
                    streamList = arrayListOf()
                    streamList!!.add(currentStream!!)
                }
                val model = currentStream
                if (model != null) {
                    if (model.isPlayable()) {
                        selectAndPlay(model.url)
                    }
                }
            }
        }
    }

    /**
     * Chooses the list the same way playCurrentItem does and exits when that list is empty.
     * Otherwise it locates the id and starts that item.
     */
    private fun selectAndPlay(id: String?) {
        val playerType =
            AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
        val isM3UType = playerType == "xtream code m3u"
        if (contentType == "series" && !isM3UType) {
            if (episodeList.isNullOrEmpty()) {
                hideControls()
                onBackPressed()
                return
            }
            currentIndex = findIndexOf(id)
            playCurrentItem()
        } else {
            if (streamList.isNullOrEmpty()) {
                hideControls()
                onBackPressed()
                return
            }
            currentIndex = findIndexOf(id)
            playCurrentItem()
        }
    }

    /**
     * Returns the first index whose key matches id, comparing URLs for streams and id strings for
     * episodes. For example, with URLs [a, b, c] and id b the result is 1; when nothing matches
     * the result is 0, so the first item plays.
     */
    private fun findIndexOf(id: String?): Int {
        if (contentType == "series") {
            val playerType =
                AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
            val isM3UType = playerType == "xtream code m3u"
            if (isM3UType) {
                streamList!!.forEachIndexed { index, model ->
                    if (model.url == id) return index
                }
            } else {
                episodeList!!.forEachIndexed { index, model ->
                    if (model.id.toString() == id) return index
                }
            }
        } else {
            streamList!!.forEachIndexed { index, model ->
                if (model.url == id) return index
            }
        }
        return ZERO_VALUE
    }

    /**
     * Each branch sets the title, builds the URL and checks for a saved position. With a saved
     * position it shows the resume dialog if "resumeEnable" is on, and otherwise resumes straight
     * from that position. Without one it starts at 0. Any exception is logged and leaves playback
     * untouched.
     */
    private fun playCurrentItem() {
        try {
            // Marks the item as unfinished so that leaving it saves the position.
            playbackFinished = false
            if (contentType == "series") {
                val playerType =
                    AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
                val isM3UType = playerType == "xtream code m3u"
                if (isM3UType) {
                    if (streamList.isNullOrEmpty()) return
                    currentStream = streamList!![currentIndex]
                    currentStream?.let {
                        setTitleText(it.title)
                        val url = it.url ?: ""
                        // M3U series items are looked up by URL here, while movies are looked up
                        // by streamId further down.
                        val isExists = viewModel.isStreamSaved(it.url,it.type)
                        if (isExists) {
                            val resumeTime = viewModel.getStreamPosition(currentStream?.url)
                            if (it.isPlayable()) {
                                val isResumeEnable = AppPreferences.sharedPreferences?.getBoolean("resumeEnable", false) ?: false
                                if (isResumeEnable) {
                                    showResumeDialog(it.title,resumeTime,url)
                                }else{
                                    startPlayback(url,resumeTime)
                                }
                            }
                        } else {
                            if (it.isPlayable()) {
                                startPlayback(url,0L)
                            }
                        }
                    }
                } else {
                    if (episodeList.isNullOrEmpty()) return
                    currentEpisode = episodeList!![currentIndex]
                    currentEpisode?.let {
                        setTitleText(it.title)
                        // Episode URLs are built by StreamUrls from the episode model rather than
                        // read from a field.
                        val url = StreamUrls.getEpisodeUrl(currentEpisode)
                        val isExists = viewModel.repository.recentDao.hasEpisode(currentEpisode?.id)
                        if (isExists) {
                            val resumeTime = viewModel.getEpisodePosition(currentEpisode?.id)
                            val isResumeEnable = AppPreferences.sharedPreferences?.getBoolean("resumeEnable", false) ?: false
                            if (isResumeEnable) {
                                showResumeDialog(it.title,resumeTime,url)
                            }else{
                                startPlayback(url,resumeTime)
                            }
                        } else {
                            startPlayback(url,0L)
                        }
                    }
                }
            } else {
                if (streamList.isNullOrEmpty()) return
                currentStream = streamList!![currentIndex]
                currentStream?.let {
                    setTitleText(it.title)
                    val url = StreamUrls.getStreamUrl(currentStream)
                    // In this branch the saved-position check is keyed by streamId. The unsaved
                    // case below starts playback without the isPlayable check.
                    val isExists = viewModel.isStreamSaved(it.streamId,it.type)
                    if (isExists){
                        val resumeTime = viewModel.getStreamPosition(it.streamId)
                        if (it.isPlayable()) {
                            val isResumeEnable = AppPreferences.sharedPreferences?.getBoolean("resumeEnable", false) ?: false
                            if (isResumeEnable){
                                showResumeDialog(it.title,resumeTime,url)
                            }else{
                                startPlayback(url, resumeTime)
                            }
                        }
                    }else{
                        startPlayback(url,0L)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showResumeDialog(title: String?,startMs: Long,url: String?) {
        // Mode 3 exits the player, and any other mode value does nothing.
        ResumeDialogs.showResumeDialog(
            this,
            title,
            object : ResumeChoiceListener {
                override fun onChoice(mode: Int) {  // 1 = Start from beginning, 2 = Resume
                    when (mode) {
                        1 -> startPlayback(url, 0)
                        2 -> startPlayback(url, startMs)
                        3 -> onBackPressed()
                    }
                }

            }
        )
    }


    /**
     * startMs > 0 switches on the progress flag and moves the seekbar to startMs. seekWhenPrepared
     * is set to 0, and the old stream is stopped before openVideo loads the new URI. retryCount
     * goes back to 0 for each new item.
     */
    private fun startPlayback(url: String?, startMs: Long) {
        player?.apply {
            if (startMs > 0){
                setProgress(true)
            }else{
                setProgress(false)
            }
            setCurrentPositionSeekbar(startMs.toInt())
            seekbarHandler?.removeCallbacksAndMessages(null)
            val uri = Uri.parse(url)
            videoUri = uri
            seekWhenPrepared = 0
            autoPlay = autoStart
            streamType = "movie"
            stopPlayback()
            openVideo()
            requestLayout()
            invalidate()
            retryCount = 0
            start()
        }
    }

    /**
     * A null or empty title leaves the previous title on screen.
     */
    private fun setTitleText(title: String?) {
        if (!title.isNullOrEmpty()) {
            (findCachedView(R.id.exo_title) as TextView?)?.text = title
        }
    }

    /**
     * Positions of 100 ms or less are skipped, as is anything after completion. A stream of type
     * "movie" or any stream under the M3U login is saved as a stream position; every other case,
     * including a null stream, is saved as an episode position.
     */
    private fun saveProgress(timeMs: Long) {
        if (playbackFinished || timeMs <= 100) return
        val stream = currentStream
        if (stream != null) {
            if (stream.type == "movie") {
                viewModel.saveStreamPosition(currentStream, timeMs)
                return
            }
            val playerType =
                AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
            val isM3UType = playerType == "xtream code m3u"
            if (isM3UType) {
                viewModel.saveStreamPosition(currentStream, timeMs)
                return
            }
        }
        viewModel.saveEpisodePosition(currentStream, currentEpisode, timeMs)
    }

    /**
     * Key-up seeks (D-pad) step by 2 * 100000 = 200000 ms and click seeks step by 10000 ms. Each
     * call cancels the pending task, so the sum is applied 1000 ms after the last press. For
     * example, three fast-forward clicks give 30000, shown as "+30s"; one rewind click gives
     * -10000, shown as "-10s", since a negative value already carries its sign.
     */
    private fun seekBy(rewind: Boolean, isKeyUp: Boolean) {
        player?.let {
            val offset = if (isKeyUp) 2 * 100000 else 1 * 10000
            seekOverlayHandler?.removeCallbacksAndMessages(null)
            seekOffsetMs += if (rewind) -offset else offset
            val text = if (seekOffsetMs > 0) {
                "+${seekOffsetMs / 1000}s"
            } else {
                "${seekOffsetMs / 1000}s"
            }
            text.also { findCachedView(R.id.tv_seek_overlay)?.let { v -> (v as TextView).text = it } }
            (findCachedView(R.id.ll_seek_overlay) as LinearLayout?)?.visibility = View.VISIBLE
            // apply the accumulated offset once the keys have settled
            seekOverlayHandler?.postDelayed({
                // The offset is added to the position at the moment the task runs, not at the
                // first press.
                it.seekTo(it.getCurrentPosition() + seekOffsetMs)
                seekOffsetMs = ZERO_VALUE
                (findCachedView(R.id.ll_seek_overlay) as LinearLayout?)?.visibility = View.GONE
            }, 1000)
        }
    }

    /**
     * Cancelling first leaves a single pending hide, so the controls stay up for a full 7000 ms
     * after the latest interaction.
     */
    private fun showControlsAndReschedule() {
        cancelHideControls()
        showControls()
        scheduleHideControls()
    }

    /**
     * This handler carries only the hide task, so the removeCallbacksAndMessages(null) in
     * cancelHideControls clears nothing else.
     */
    private fun scheduleHideControls() {
        controlsHideHandler?.postDelayed({ hideControls() }, 7000)
    }

    private fun cancelHideControls() {
        controlsHideHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Focus goes to the pause button when it is showing and to play otherwise, so a remote can act
     * at once. The clock text is refreshed on every show.
     */
    private fun showControls() {
        controlsLayout?.visibility = View.VISIBLE
        val pauseButton = findCachedView(R.id.exo_pause)
        if (pauseButton != null && pauseButton.visibility == View.VISIBLE) {
            pauseButton.isFocusable = true
            pauseButton.requestFocus()
        } else {
            findCachedView(R.id.exo_play)?.apply {
                isFocusable = true
                requestFocus()
            }
        }
        (findCachedView(R.id.tvDateTime) as TextView?)?.text = StreamUrls.getCurrentDateTime()
    }

    private fun hideControls() {
        controlsLayout?.visibility = View.GONE
    }

    /**
     * Stores the current position under "seekTime" before a decoder switch reopens the stream.
     */
    private fun saveSeekTime() {
        player?.let {
            val time = AppUtils.toLongValue(it.getCurrentPosition())
            AppPreferences.editor?.putLong("seekTime", time)
            AppPreferences.editor?.apply()
        }
    }

    private fun showPauseButton() {
        findCachedView(R.id.exo_play)?.visibility = View.GONE
        findCachedView(R.id.exo_pause)?.visibility = View.VISIBLE
    }

    private fun showPlayButton() {
        findCachedView(R.id.exo_pause)?.visibility = View.GONE
        findCachedView(R.id.exo_play)?.visibility = View.VISIBLE
    }

    /**
     * Most buttons restart the 7 s hide timer. Prev and next release the current item without
     * finishing the activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_settings -> {
                cancelHideControls()
                scheduleHideControls()
                player?.let { SettingsDialogs.showSettings(this, it) }
                return
            }

            R.id.btn_aspect_ratio -> {
                cancelHideControls()
                scheduleHideControls()
                player?.toggleAspectRatio()
                return
            }

            // The hw button sets "decoder" to false and swaps in the sw button; sw does the
            // reverse. Both reopen and restart the current video so the new setting applies.
            R.id.exo_decoder_hw -> {
                findCachedView(R.id.exo_decoder_sw)?.visibility = View.VISIBLE
                findCachedView(R.id.exo_decoder_hw)?.visibility = View.GONE
                if (player != null) {
                    findCachedView(R.id.exo_decoder_sw)?.requestFocus()
                    saveSeekTime()
                    AppPreferences.editor?.putBoolean("decoder", false)
                    AppPreferences.editor?.apply()
                    player?.openVideo()
                    player?.start()
                }
                return
            }

            R.id.exo_decoder_sw -> {
                findCachedView(R.id.exo_decoder_hw)?.visibility = View.VISIBLE
                findCachedView(R.id.exo_decoder_sw)?.visibility = View.GONE
                if (player != null) {
                    findCachedView(R.id.exo_decoder_hw)?.requestFocus()
                    saveSeekTime()
                    AppPreferences.editor?.putBoolean("decoder", true)
                    AppPreferences.editor?.apply()
                    player?.openVideo()
                    player?.start()
                }
                return
            }

            R.id.exo_info -> {
                player?.showMediaInfo()
                return
            }

            R.id.exo_rew -> {
                cancelHideControls()
                scheduleHideControls()
                seekBy(true, false)
                return
            }

            R.id.exo_ffwd -> {
                cancelHideControls()
                scheduleHideControls()
                seekBy(false, false)
                return
            }

            R.id.exo_play -> {
                showControlsAndReschedule()
                player?.start()
                showPauseButton()
                findCachedView(R.id.exo_pause)?.requestFocus()
                return
            }

            R.id.exo_pause -> {
                showControlsAndReschedule()
                player?.pause()
                showPlayButton()
                findCachedView(R.id.exo_play)?.requestFocus()
                return
            }

            // Steps back with wrap-around: with 5 items, index 0 becomes 4. Only the progress
            // handler is cleared here, because releasePlayer(false) keeps the others.
            R.id.exo_prev -> {
                cancelHideControls()
                scheduleHideControls()
                findCachedView(R.id.exo_prev)?.requestFocus()
                releasePlayer(isFinish = false)
                progressHandler?.removeCallbacksAndMessages(null)
                if(contentType == "series"){
                    val playerType =
                        AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
                    val isM3UType = playerType == "xtream code m3u"
                    if(isM3UType){
                        currentIndex = if (currentIndex == 0) streamList!!.size - 1 else currentIndex - 1
                    }else{
                        currentIndex = if (currentIndex == 0) episodeList!!.size - 1 else currentIndex - 1
                    }
                }else{
                    currentIndex = if (currentIndex == 0) streamList!!.size - 1 else currentIndex - 1
                }
                playCurrentItem()
                return
            }

            // Steps forward with wrap-around: with 5 items, index 4 becomes 0. An empty list
            // leaves the index unchanged.
            R.id.exo_next -> {
                cancelHideControls()
                scheduleHideControls()
                findCachedView(R.id.exo_next)?.requestFocus()
                releasePlayer(isFinish = false)
                progressHandler?.removeCallbacksAndMessages(null)
                if(contentType == "series"){
                    val playerType =
                        AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api"
                    val isM3UType = playerType == "xtream code m3u"
                    if(isM3UType){
                        if (!streamList.isNullOrEmpty()) {
                            currentIndex = if (currentIndex == Lists.sizeMinus(streamList, 1)) ZERO_VALUE else currentIndex + 1
                        }
                    }else{
                        if (!episodeList.isNullOrEmpty()) {
                            currentIndex = if (currentIndex == episodeList!!.size - 1) ZERO_VALUE else currentIndex + 1
                        }
                    }
                }else{
                    if (!streamList.isNullOrEmpty()) {
                        currentIndex = if (currentIndex == Lists.sizeMinus(streamList, 1)) ZERO_VALUE else currentIndex + 1
                    }
                }
                playCurrentItem()
                return
            }

            else -> return
        }
    }

    /**
     * Sets playbackFinished so a later release does not overwrite the completion with a position.
     * It then works out the next title with the same wrap rule as the next button and offers
     * autoplay.
     */
    override fun onComplete() {
        playbackFinished = true
        viewModel.onPlaybackComplete(currentStream, currentEpisode, contentType)

        // show next-episode dialog if enabled
        val isAutoplay = AppPreferences.sharedPreferences?.getBoolean("auto_play", true) ?: true
        if (isAutoplay && (!isDestroyed || !isFinishing) && !AppConstants.isClosing) {
            var nextTitle = ""
            val i = currentIndex
            if (contentType == "series") {
                val isM3uTypeCheck =
                    AppPreferences.sharedPreferences?.getString("login_type", "xtream code api") ?: "xtream code api" == "xtream code m3u"
                if (isM3uTypeCheck) {
                    if (!streamList.isNullOrEmpty()) {
                        val nextIndex = if (i == Lists.sizeMinus(streamList, 1)) 0 else i + 1
                        nextTitle = streamList!![nextIndex].title ?: ""
                    }
                } else {
                    if (!episodeList.isNullOrEmpty()) {
                        val nextIndex = if (i == episodeList!!.size - 1) 0 else i + 1
                        nextTitle = episodeList!![nextIndex].title ?: ""
                    }
                }
            } else {
                if (!streamList.isNullOrEmpty()) {
                    val nextIndex = if (i == Lists.sizeMinus(streamList, 1)) 0 else i + 1
                    nextTitle = streamList!![nextIndex].title ?: ""
                }
            }
            try {
                // canShowDialog is false between onPause and onPostResume, which keeps this
                // fragment transaction from being committed while the activity is paused.
                if (canShowDialog) {
                    val ft = supportFragmentManager.beginTransaction()
                    ft.addToBackStack(null)
                    // Create and show the dialog.
                    val fragment = AutoPlayDialogFragment()
                    val bundle = Bundle()
                    bundle.putString("title", nextTitle)
                    fragment.arguments = bundle
                    fragment.show(ft, "dialog")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reuses the next button's click path, so autoplay advances with the same release and
     * wrap-around.
     */
    override fun onAutoPlayEnd() {
        findCachedView(R.id.exo_next)?.performClick()
    }

    /**
     * Setting isClosing first stops any further autoplay dialog while the activity exits.
     */
    override fun onAutoPlayCancel() {
        AppConstants.isClosing = true
        onBackPressed()
        finish()
    }
    private var canShowDialog = true
    override fun onPause() {
        super.onPause()
        canShowDialog = false
    }

    override fun onPostResume() {
        super.onPostResume()
        canShowDialog = true
    }

    /**
     * With isFinish, every handler is cleared first. The position is saved only for an unfinished
     * item. Without background play the player is stopped, released and detached from NativeTrace;
     * with it, the media player is handed to NativeTrace instead. native_profileEnd pairs with
     * native_profileBegin in onCreate.
     */
    private fun releasePlayer(isFinish: Boolean) {
        if (isFinish) {
            progressHandler?.removeCallbacksAndMessages(null)
            controlsHideHandler?.removeCallbacksAndMessages(null)
            nextEpisodeHandler?.removeCallbacksAndMessages(null)
            resumeHandler?.removeCallbacksAndMessages(null)
            retryHandler?.removeCallbacksAndMessages(null)
            seekOverlayHandler?.removeCallbacksAndMessages(null)
            liveHandler?.removeCallbacksAndMessages(null)
        }
        try {
            player?.let {
                if (!playbackFinished) {
                    saveProgress(AppUtils.toLongValue(it.getCurrentPosition()))
                }
                if (!it.backgroundPlayEnabled) {
                    it.stopPlayback()
                    it.release(true)
                    NativeTrace.setMediaPlayer(null)
                } else {
                    NativeTrace.setMediaPlayer(it.mediaPlayer)
                }
                IjkMediaPlayer.native_profileEnd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With the controls visible, the first back press only hides them and a second press exits. On
     * exit the player is fully released before finish.
     */
    override fun onBackPressed() {
        if (controlsLayout?.visibility == View.VISIBLE) {
            hideControls()
            return
        }
        PlayerExitHandler.onExit()
        AppConstants.isClosing = true
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        releasePlayer(isFinish = true)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        when (keyCode) {
            // Enter or center shows the controls only when they are hidden, and focuses whichever
            // of pause or play matches the current state.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (controlsLayout?.visibility == View.GONE) {
                    showControlsAndReschedule()
                    if (player?.isPlaying() == true) {
                        findCachedView(R.id.exo_pause)?.requestFocus()
                    } else {
                        findCachedView(R.id.exo_play)?.requestFocus()
                    }
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (controlsLayout?.visibility == View.GONE) showControlsAndReschedule() else hideControls()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                // Held keys repeat the seek on each repeat event; a single press is handled on key
                // up.
                if (event.repeatCount > 0) findCachedView(R.id.exo_ffwd)?.performClick()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                if (event.repeatCount > 0) findCachedView(R.id.exo_rew)?.performClick()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // A repeat count of 0 means a short press. A long press of the play/pause keys always
        // pauses.
        val singleTap = event.repeatCount == 0

        when (keyCode) {
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                if (singleTap) {
                    // The player is force-unwrapped here, so these keys require a player to exist.
                    if (!player!!.isPlaying()) {
                        player?.start()
                        showPauseButton()
                        findCachedView(R.id.exo_pause)?.requestFocus()
                        showControlsAndReschedule()
                    } else {
                        player?.pause()
                        showPlayButton()
                        findCachedView(R.id.exo_play)?.requestFocus()
                        showControlsAndReschedule()
                    }
                } else {
                    player?.pause()
                    showPlayButton()
                    findCachedView(R.id.exo_play)?.requestFocus()
                    showControlsAndReschedule()
                }
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (singleTap && !player!!.isPlaying()) {
                    player?.start()
                    showPauseButton()
                    showControlsAndReschedule()
                    findCachedView(R.id.exo_pause)?.requestFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (singleTap && player?.isPlaying() == true) {
                    player?.pause()
                    showPlayButton()
                    showControlsAndReschedule()
                    findCachedView(R.id.exo_play)?.requestFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                findCachedView(R.id.exo_rew)?.performClick()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                findCachedView(R.id.exo_ffwd)?.performClick()
                return true
            }

            // With the controls hidden, left and right seek by 200 s on each key up. With them
            // shown, the keys only restart the hide timer and the views handle focus movement.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (controlsLayout?.visibility == View.GONE) seekBy(true, true) else {
                    cancelHideControls()
                    scheduleHideControls()
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (controlsLayout?.visibility == View.GONE) seekBy(false, true) else {
                    cancelHideControls()
                    scheduleHideControls()
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Clears isClosing, shows the controls with a fresh hide timer and resumes the player. If the
     * player is not playing, the play button is shown in place of pause.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.isClosing = false
        showControls()
        player?.resume()
        if (player?.displayText != null) {
            player?.displayText?.visibility = View.VISIBLE
        }
        player?.autoPlay = autoStart
        cancelHideControls()
        scheduleHideControls()
        player?.apply {
            resume()
            if (!isPlaying()) {
                findCachedView(R.id.exo_pause)?.visibility = View.GONE
                findCachedView(R.id.exo_play)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onStop() {
        player?.pause()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // intentionally empty; super is not called
    }

    /**
     * isClosing is set before the release, so a completion arriving during teardown cannot open
     * the autoplay dialog.
     */
    override fun onDestroy() {
        AppConstants.isClosing = true
        releasePlayer(isFinish = true)
        super.onDestroy()
    }

    companion object {
        private const val ZERO_VALUE = 0
    }
}
