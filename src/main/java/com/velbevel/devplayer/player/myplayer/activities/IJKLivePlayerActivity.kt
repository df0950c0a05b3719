/*
 * Plays live channels through an IJK-backed video view, letting the user step through the channels
 * of one category. onCreate registers LiveData observers, wires every button to onClick, builds
 * streamList from the intent's stream and the stream database, and starts a channel through
 * selectStream, indexOfStream and playCurrentStream. playCurrentStream then hands a built URL to
 * selectStreamUrl and playUrl. currentIndex, streamList and currentStream are the shared state
 * that next/prev clicks, remote keys and the channel menu move together. The controls layer is
 * shown by showControls and given a delayed task on overlayHideHandler, and releasePlayer empties
 * the handler queues and stops the player on destroy and before each channel switch.
 */
package com.velbevel.devplayer.player.myplayer.activities

import a4.DelayedHide
import a4.ErrorObserver
import base.BasePlayerActivity
import a4.ProgressObserver
import a4.StateObserver
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import services.NativeTrace
import controllers.PlayerMediaController
import com.bumptech.glide.Glide
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.velbevel.devplayer.viewmodels.PlayerViewModel
import com.velbevel.hydrapro.R
import app.tasks.ControlsHideTask
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.Dialogs
import app.dialogs.RecordingHelper
import app.dialogs.StreamUrls
import app.ui.CallbackDispatcher2
import app.ui.ToastUtil
import app.ui.click.hide
import app.ui.click.show
import app.prefs.AppPreferences
import app.data.ParentalControlDataBase
import app.data.StreamDataBase
import app.category.LiveCategoryDialog
import interfaces.PlayerCallbacks
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import z3.Lists
import z3.SettingsDialogs

/**
 * Registers itself as the click listener for every player button in onCreate, so a single onClick
 * dispatches on the view id.
 */
class IJKLivePlayerActivity : BasePlayerActivity(),  View.OnClickListener,
    PlayerCallbacks {
    /**
     * Accumulated seek offset in milliseconds. Each seekBy press adds or subtracts 10000, and the
     * value is kept across presses, so the overlay shows a running total.
     */
    var seekOffsetMs = 0
    /**
     * Channels the user steps through. onCreate fills it from the database, or with a one-item
     * list holding the intent's stream when the query returns nothing.
     */
    var streamList: ArrayList<StreamDataModel>? = null
    /**
     * The channel in focus. playCurrentStream overwrites it with streamList[currentIndex] each
     * time it runs.
     */
    var currentStream: StreamDataModel? = null
    /**
     * Position in streamList. indexOfStream falls back to DEFAULT_INDEX (0) for an unknown id, and
     * next/prev wrap it around at both ends.
     */
    var currentIndex = DEFAULT_INDEX

    var displayText: TextView? = null
    /**
     * Latest channel menu dialog. toggleChannelMenu reads its isAdded and isRemoving to decide
     * between dismissing it and opening a new one.
     */
    var channelMenuDialog: LiveCategoryDialog? = null
    var currentCategory: CategoryModel? = null
    /**
     * lateinit, so it must be assigned before onCreate's query reads it. Otherwise that access
     * throws, and the surrounding catch finishes the activity.
     */
    lateinit var streamDataBase: StreamDataBase
    lateinit var parentalControlDataBase: ParentalControlDataBase

    var seekBar: SeekBar? = null

    var videoView: IJKPlayerVOD? = null

    /**
     * All seven handlers below are bound to the main looper, so their tasks run on the UI thread
     * where views may be changed. releasePlayer empties each of them.
     */
    var controlsHandler: Handler? = null
    var overlayHideHandler: Handler? = null
    var retryHandler: Handler? = null
    var reconnectHandler: Handler? = null
    var statusHandler: Handler? = null
    var progressHandler: Handler? = null

    /**
     * Holds the pending overlay task posted by seekBy, which is removed and replaced on every
     * press.
     */
    var seekOverlayHandler: Handler? = null

    val viewModel: PlayerViewModel by viewModels()
    /** Cache of findViewById results, avoiding repeated tree traversal. */
    val viewCache = mutableMapOf<Int, View?>()
    /**
     * getOrPut also stores null, but a stored null reads back as missing. An id absent from the
     * layout is therefore searched again on each call rather than cached.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    /**
     * Carries the full-screen flag across reloads. selectStreamUrl copies it from the view, and
     * playUrl and onResume write it back.
     */
    var isFullScreen = true

    /**
     * Replaced in onCreate by the "type" extra, which defaults to "live" there. "series" and
     * "radio" change how streams are selected and whether the menu button shows.
     */
    var streamType = "movie" // live, radio, series or movie
    /**
     * Digits from the number keys, in the order pressed. onKeyUp appends to it but does not clear
     * it.
     */
    var channelNumberBuffer = StringBuilder()
    /**
     * Kept apart from the other handlers and not emptied by releasePlayer. It only ever holds the
     * task posted after the latest digit key.
     */
    val channelZapHandler = Handler(Looper.getMainLooper())
    /**
     * Read only by the EPG button, which opens its dialog only when this list has entries.
     */
    var epgListings: MutableList<EpgListing> = ArrayList()
    /**
     * Both messages are loaded from string resources in onCreate.
     */
    var lockedMessage = ""
    var noChannelMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature is requested before super.onCreate and setContentView, because
        // Android accepts window features only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_player_ijk_activity)
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)

        AppConstants.isLivePlayerActive = false
        // The same observer classes are registered twice: with 0 for the player* LiveData and with
        // 1 for the secondary* LiveData.
        viewModel.playerState.observe(this, StateObserver(this, 0))

        viewModel.playerError.observe(this, ErrorObserver(this, 0))

        viewModel.playerProgress.observe(this, ProgressObserver(this, 0))
        viewModel.callbackEvent.observe(this, CallbackDispatcher2(this, 15))
        viewModel.secondaryState.observe(this, StateObserver(this, 1))

        viewModel.secondaryError.observe(this, ErrorObserver(this, 1))
        viewModel.secondaryProgress.observe(this, ProgressObserver(this, 1))

        controlsHandler = Handler(Looper.getMainLooper())
        overlayHideHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())
        reconnectHandler = Handler(Looper.getMainLooper())
        statusHandler = Handler(Looper.getMainLooper())
        seekOverlayHandler = Handler(Looper.getMainLooper())
        progressHandler = Handler(Looper.getMainLooper())
        videoView = findViewById(R.id.video_view)

        seekBar = findViewById(R.id.vlcSeekbar)
        displayText = findViewById(R.id.txtDisplay)

        // The controller, seek bar and display text are attached to the view before any stream
        // starts later in this method.
        val mediaController = PlayerMediaController(this, false)
            videoView?.setMediaController(mediaController)
            videoView?.let { it.attachControls(this, it, seekBar, displayText, this) }
        lockedMessage = getString(R.string.channel_locked)
        noChannelMessage = getString(R.string.no_channel_found)


        // Load the native ijkplayer libraries
        try {
            // Load failures are printed and not rethrown, so onCreate continues setting up the UI.
            // native_profileBegin is paired with native_profileEnd in releasePlayer.
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Every control routes to onClick below. Views missing from the layout are skipped by the
        // safe call.
        findCachedView(R.id.exo_next)?.setOnClickListener( this)
        findCachedView(R.id.exo_prev)?.setOnClickListener( this)
        findCachedView(R.id.exo_play)?.setOnClickListener( this)
        findCachedView(R.id.exo_pause)?.setOnClickListener( this)
        findCachedView(R.id.btn_aspect_ratio)?.setOnClickListener( this)
        findCachedView(R.id.btn_list)?.setOnClickListener( this)
        findCachedView(R.id.exo_subtitle)?.setOnClickListener( this)
        findCachedView(R.id.exo_info)?.setOnClickListener( this)
        findCachedView(R.id.vlc_exo_audio)?.setOnClickListener( this)
        findCachedView(R.id.exo_ffwd)?.setOnClickListener( this)
        findCachedView(R.id.exo_rew)?.setOnClickListener( this)
        findCachedView(R.id.exo_decoder_hw)?.setOnClickListener( this)
        findCachedView(R.id.exo_decoder_sw)?.setOnClickListener( this)
        findCachedView(R.id.btn_settings)?.setOnClickListener( this)
        findCachedView(R.id.exo_recording)?.setOnClickListener( this)
        findCachedView(R.id.btn_channel_menu)?.setOnClickListener( this)
        findCachedView(R.id.btn_channel_menu)?.show()
        findCachedView(R.id.buttonEpg)?.setOnClickListener( this)

        // In live mode, the seek buttons, time row and recording button start hidden, and the live
        // progress row is shown.
        findCachedView(R.id.exo_rew)?.hide()
        findCachedView(R.id.exo_ffwd)?.hide()
        findCachedView(R.id.ll_seekbar_time)?.hide()
        findCachedView(R.id.exo_recording)?.hide()
        findCachedView(R.id.ll_liveProgress)?.show()

        // Apply active decoder button visibility (Hardware by default)
        if (AppPreferences.preferences?.getBoolean("decoder", true) != false) {
            findCachedView(R.id.exo_decoder_hw)?.show()
            findCachedView(R.id.exo_decoder_sw)?.hide()
        } else {
            findCachedView(R.id.exo_decoder_hw)?.hide()
            findCachedView(R.id.exo_decoder_sw)?.show()
        }
        (findCachedView(R.id.tvDateTime) as? TextView)?.text = StreamUrls.currentDateTime()
        // Any exception while reading extras or building the list is printed and closes the
        // activity.
        try {
            streamType = intent?.getStringExtra("type") ?: "live"
            currentStream = intent?.getParcelableExtra<StreamDataModel>("model")

            if (streamType == "radio") {
                findCachedView(R.id.btn_channel_menu)?.hide()
            }


            // Inside this block, currentStream is the lambda parameter (the stream from the
            // intent), while this.currentStream is the property that may be replaced below.
            currentStream?.let { currentStream ->
                currentCategory = CategoryModel()
                val extraCategoryId = intent?.getStringExtra("category_id")
                // From the intent, only the category id "-3" is kept. Any other value is ignored
                // in favour of the stream's own category.
                if (extraCategoryId != null && extraCategoryId == "-3") {
                    currentCategory?.categoryId = extraCategoryId
                } else {
                    currentCategory?.categoryId = this.currentStream?.categoryId
                }

                streamList = ArrayList()
                streamList =
                    streamDataBase.getStreams(
                        currentCategory?.categoryId,
                        streamType,
                        "live"
                    )

                // An empty or null query result degrades to a one-channel list, so next and prev
                // keep replaying the same stream.
                if (streamList == null || streamList!!.isEmpty()) {
                    streamList = ArrayList()
                    streamList?.add(currentStream)
                } else {
                    this.currentStream?.let { stream ->

                        if (stream.streamId.isNullOrEmpty()) {
                            this.currentStream = streamList?.get(0)
                        }
                    } ?: run {
                        this.currentStream = streamList?.get(0)
                    }
                }

                // Checks the intent's stream, not the possibly replaced property. When it has no
                // direct source, nothing starts playing here and only the channel menu is opened.
                if (currentStream.hasDirectSource()) {
                    selectStream(currentStream.streamId)
                }

            } ?: run {
                // No stream passed in: fall back to the first of all live streams
                AppConstants.isLivePlayerActive = true
                streamList = ArrayList()
                streamList = streamDataBase.getStreams(
                    "all",
                    streamType,
                    "live"
                )

                if (!streamList.isNullOrEmpty()) {
                    selectStream(streamList!![0].streamId)
                }
            }
            // Runs after every successful setup. It needs currentStream to have been set by the
            // steps above.
            showChannelMenu()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }



    /**
     * Shared by the MENU key and the channel-menu button, so the same input both opens and closes
     * the menu.
     */
    fun toggleChannelMenu() {

        channelMenuDialog?.let {
            // When a dialog exists and is added while not being removed, it is dismissed and no
            // new dialog is opened. In every other case a fresh dialog replaces the reference.
            if (it.isAdded && !it.isRemoving) {
                it.dismiss()
                return
            }
        }
        showChannelMenu()

    }

    /**
     * Each call builds a new dialog for the current stream and category, with the transaction on
     * the back stack so back closes the dialog first. Without a current stream nothing is shown.
     */
    fun showChannelMenu() {
        currentStream?.let {
            val fragmentManager: FragmentManager = supportFragmentManager
            val ft = fragmentManager.beginTransaction()
            ft.addToBackStack(null)
            channelMenuDialog = LiveCategoryDialog.newInstance(it, currentCategory)
            channelMenuDialog?.show(ft, "dialog")
        }
    }

    /**
     * Completion is ignored here; this callback does not move to another channel.
     */
    override fun onComplete() = Unit


    /**
     * Hides the controls layer together with p2pLayout. onBackPressed uses this before allowing
     * the activity to go back.
     */
    fun hideControls() {
        findCachedView(R.id.controls)?.hide()
        findCachedView(R.id.p2pLayout)?.hide()
    }

    /**
     * Resolves an id to an index and plays it. Series streams are accepted only with the "xtream
     * code m3u" login type. Otherwise, and whenever the list is empty, it calls onBackPressed,
     * which may first just hide visible controls.
     */
    fun selectStream(streamId: String?) {
        if (streamType == "series") {
            if (AppPreferences.preferences?.getString("login_type", "xtream code api")== "xtream code m3u") {
                if (streamList.isNullOrEmpty()) {
                    onBackPressed()
                } else {
                    currentIndex = indexOfStream(streamId)
                    playCurrentStream()
                }
            } else {
                onBackPressed()
            }
        } else {
            if (streamList.isNullOrEmpty()) {
                onBackPressed()
            } else {
                currentIndex = indexOfStream(streamId)
                playCurrentStream()
            }
        }
    }

    /**
     * Returns the first position whose streamId equals the id, or DEFAULT_INDEX when none matches:
     * with ids [a, b, c], c gives 2 and an unknown id gives 0. selectStream never reaches the
     * series throw, because it backs out for other login types first.
     */
    fun indexOfStream(streamId: String?): Int {
        if (streamType == "series") {
            if (AppPreferences.preferences?.getString("login_type", "xtream code api")== "xtream code m3u") {
                val index: Int = streamList!!.indexOfFirst { it.streamId == streamId }

                return if (index < 0) DEFAULT_INDEX else index
            } else {
                // No valid login
                throw NullPointerException()
            }
        } else {
            val index: Int = streamList!!.indexOfFirst { it.streamId == streamId }
            return if (index < 0) DEFAULT_INDEX else index
        }
    }

    /**
     * Reads the channel at currentIndex into currentStream, then updates the title and logo. Only
     * streams with a direct source are handed to the player, while updateCurrent is called either
     * way.
     */
    fun playCurrentStream() {
        try {
            if (!streamList.isNullOrEmpty()) {
                currentStream = streamList!![currentIndex]
                val num = currentStream!!.num

                // With num 12 and name News, the title reads "12-News"; a null name gives "12-".
                val name = "$num" + "-" + (currentStream!!.name ?: "")

                findCachedView(R.id.exo_title)?.let {

                    (it as TextView).apply {
                        if (name.isNotEmpty()) {
                            text = name
                        } else {
                            text = ""
                        }
                    }
                }

                loadChannelLogo(currentStream?.logoUrl)
                val streamUrl = StreamUrls.buildUrl(currentStream)

                if (currentStream!!.hasDirectSource()) {
                    selectStreamUrl(streamUrl)
                }
                currentStream?.let { viewModel.updateCurrent(it, 4, true) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Focuses whichever of pause or play matches the current state, so a remote's centre press
     * acts on the visible button.
     */
    fun focusPlayPause() {
        if (videoView != null && videoView!!.isPlaying) {
            (findCachedView(R.id.exo_pause) as? ImageView)?.isFocusable = true
            (findCachedView(R.id.exo_pause) as? ImageView)?.requestFocus()
        } else {
            (findCachedView(R.id.exo_play) as? ImageView)?.isFocusable = true
            (findCachedView(R.id.exo_play) as? ImageView)?.requestFocus()
        }
    }

    fun selectStreamUrl(url: String?) {
        videoView?.let{ videoView ->
            isFullScreen = if (videoView.fullScreenValue) videoView.fullScreenValue else false
            // Pending tasks on the view's timeoutHandler are dropped before the new URL loads, so
            // tasks queued for the previous stream do not run after the switch.
            videoView.timeoutHandler?.removeCallbacksAndMessages(null)
            playUrl(url)
        }
    }

    /**
     * Sets the new URI, start position 0 and live mode, then stops the old playback, reloads with
     * those settings, forces a re-layout and redraw, and starts. The full-screen flag is written
     * back before reload so it survives it.
     */
    fun playUrl(url: String?) {
        videoView?.let{ videoView ->
            val uri = Uri.parse(url)
            val fs = isFullScreen
            videoView.videoUri = uri
            videoView.startPosition = 0
            videoView.fullScreenValue = fs
            videoView.playbackType = "live"
            videoView.stopPlayback()
            videoView.reload()
            videoView.requestLayout()
            videoView.invalidate()
            videoView.seekTarget = 0
            videoView.start()

        }
    }

    fun showPlayButton() {
        findCachedView(R.id.exo_pause)?.hide()
        findCachedView(R.id.exo_play)?.show()
    }

    fun showPauseButton() {
        findCachedView(R.id.exo_play)?.hide()
        findCachedView(R.id.exo_pause)?.show()
    }

    /**
     * Empties every handler except channelZapHandler, then saves the position when currentPosition
     * is above 20. Without an active trace, it stops and releases the player and flushes with
     * null. With an active trace, the player is left as is and only traceFile is flushed.
     */
    fun releasePlayer() {
        controlsHandler?.removeCallbacksAndMessages(null)
        overlayHideHandler?.removeCallbacksAndMessages(null)
        retryHandler?.removeCallbacksAndMessages(null)
        reconnectHandler?.removeCallbacksAndMessages(null)
        statusHandler?.removeCallbacksAndMessages(null)
        seekOverlayHandler?.removeCallbacksAndMessages(null)
        progressHandler?.removeCallbacksAndMessages(null)
        // Failures are printed, so the lifecycle callbacks and channel switches that call this
        // carry on.
        try {
            videoView?.let { videoView ->
                if (videoView.currentPosition > 20) viewModel.savePosition(currentStream)
                if (!videoView.traceActive) {
                    videoView.stopPlayback()
                    videoView.releaseResources(true)
                    NativeTrace.flush(null)
                } else {
                    NativeTrace.flush(videoView.traceFile)
                }
                IjkMediaPlayer.native_profileEnd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun scheduleHideControls() {
        // Each call posts another ControlsHideTask 7000 ms ahead. Callers cancel first, so at most
        // one stays pending.
        overlayHideHandler?.postDelayed(ControlsHideTask(this, 3), 7000)
    }

    /**
     * A non-empty URL goes through Glide, with the app logo as placeholder and error image. A null
     * or empty URL sets the app logo directly, so the previous channel's logo does not linger.
     */
    fun loadChannelLogo(logoUrl: String?) {
        if (!logoUrl.isNullOrEmpty() && findCachedView(R.id.ivChannelLogo) != null) {
            Glide.with(this)
                .load(logoUrl)
                .placeholder(R.drawable.ic_app_logo)
                .error(R.drawable.ic_app_logo)
                .into(findCachedView(R.id.ivChannelLogo) as ImageView)
        } else {
            findCachedView(R.id.ivChannelLogo)?.let {
                (it as ImageView).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_app_logo)
                )
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Channel and D-pad up/down act through performClick, so they follow onClick's rule: while
        // the controls are hidden, the first press only shows them and a second press switches
        // channel.
        when (keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                findViewById<View>(R.id.exo_next).performClick()
                return true
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                findViewById<View>(R.id.exo_next).performClick()
                return true
            }

            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                findViewById<View>(R.id.exo_prev).performClick()
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                findViewById<View>(R.id.exo_prev).performClick()
                return true
            }

            // Centre and Enter are consumed on key down and again on key up. Either event shows
            // hidden controls and focuses play/pause.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                (findCachedView(R.id.controls) as? RelativeLayout)?.let {
                    if (it.visibility == View.GONE) {
                        showControls()
                        focusPlayPause()
                    }
                }
                return true
            }

            // MENU toggles the menu on key down only. onKeyUp merely consumes it, so one press is
            // not handled twice.
            KeyEvent.KEYCODE_MENU -> {
                toggleChannelMenu()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount 0 marks an event that is not an auto-repeat. Only such events let the play
        // and pause keys act.
        val down = event.repeatCount == 0
        when (keyCode) {

            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> {
                if (down && videoView != null && videoView!!.isPlaying) {
                    showControls()
                    videoView?.pause()
                    showPlayButton()
                    findCachedView(R.id.exo_play)?.requestFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (down && !videoView!!.isPlaying) {
                    showControls()
                    videoView?.start()
                    showPauseButton()
                    findCachedView(R.id.exo_pause)?.requestFocus()
                }
                return true
            }

            // Acts as a toggle: it starts when not playing and otherwise pauses. A repeated event
            // or a null view also takes the pause branch.
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                if (down && videoView != null && !videoView!!.isPlaying) {
                    showControls()
                    videoView?.start()
                    showPauseButton()
                    findCachedView(R.id.exo_pause)?.requestFocus()
                } else {
                    showControls()
                    videoView?.pause()
                    showPlayButton()
                    findCachedView(R.id.exo_play)?.requestFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                (findCachedView(R.id.controls) as? RelativeLayout)?.let {
                    if (it.visibility == View.GONE) {
                        showControls()
                        focusPlayPause()
                    }
                }
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                return true
            }
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // Number keys 0-9 - Channel zapping
                val digit = keyCode - KeyEvent.KEYCODE_0
                channelNumberBuffer.append(digit)

                findCachedView(R.id.ll_channel_zapping)?.show()
                // Pressing 1 then 2 shows "12". Each digit removes the pending task and posts a
                // new DelayedHide 3000 ms ahead, so the wait restarts with every key.
                channelZapHandler.removeCallbacksAndMessages(null)
                (findCachedView(R.id.tv_channel_zapping) as? TextView)?.text =
                    channelNumberBuffer.toString()

                channelZapHandler.postDelayed(DelayedHide(this, 1), 3000)

                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Show controls when DPAD is pressed
                (findCachedView(R.id.controls) as? RelativeLayout)?.let {
                    if (it.visibility == View.GONE) {
                        showControls()
                    }
                }
                // Reset the auto-hide timer
                cancelHideControls()
                scheduleHideControls()
                return true
            }
            else -> {
                return super.onKeyUp(keyCode, event)
            }
        }
    }

    /**
     * Cancelling before scheduling keeps a single pending hide task. Without it, repeated calls
     * would queue several tasks and the earliest would fire first.
     */
    fun showControls() {
        cancelHideControls()
        refreshControls()
        scheduleHideControls()
    }

    /**
     * Shows the layer without touching the hide timer. It also refreshes the clock text and calls
     * updateCurrent with false, where playCurrentStream passes true.
     */
    fun refreshControls() {
        findCachedView(R.id.controls)?.show()

        focusPlayPause()
        currentStream?.let { stream ->
            viewModel.updateCurrent(stream, 4, false)
        }
        (findCachedView(R.id.tvDateTime) as? TextView)?.text = StreamUrls.currentDateTime()
    }

    fun cancelHideControls() {
        overlayHideHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Exit takes two steps. Visible controls are hidden first and the press is consumed; only when
     * the controls are hidden or absent does the activity go back, using the same fade pair as on
     * entry.
     */
    override fun onBackPressed() {
        (findCachedView(R.id.controls) as? RelativeLayout)?.let {
            if (it.visibility == View.VISIBLE) {
                hideControls()
                return
            }
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
    }

    /**
     * Restores the screen after returning: refreshes controls, resumes the view, shows its loading
     * view, writes back the saved full-screen flag, restarts the 7000 ms timer, and shows the play
     * button when nothing is playing.
     */
    override fun onResume() {
        super.onResume()
        refreshControls()
        videoView?.resumePlayback()
        if (videoView?.loadingView != null) videoView?.let { videoView -> videoView.loadingView?.let {videoView.loadingView?.show()}}
        videoView?.fullScreenValue = isFullScreen
        cancelHideControls()
        scheduleHideControls()
        videoView?.let {
            it.resumePlayback()
            if (it.isPlaying) {
            } else {
               findCachedView(R.id.exo_pause)?.hide()
                findCachedView(R.id.exo_play)?.show()
            }
        }
        focusPlayPause()
    }

    override fun onPause() {
        super.onPause()
        videoView?.start()
    }

    override fun onStop() {
        // Pauses before super.onStop, so playback halts once the activity is no longer visible.
        videoView?.pause()
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the player before super.onDestroy tears the activity down. It also sets
        // isLivePlayerActive back to true, which onCreate had cleared.
        releasePlayer()
        AppConstants.isLivePlayerActive = true
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.exo_next -> {

                // When the controls layer is GONE, the press only reveals it. A null or non-GONE
                // layer lets the switch go ahead.
                if (findCachedView(R.id.controls)?.let { controls ->
                        val controlsLayout = controls as RelativeLayout
                        controlsLayout.visibility
                    } == View.GONE) {
                    showControls()
                } else {
                    findCachedView(R.id.exo_next)?.requestFocus()
                    controlsHandler?.removeCallbacksAndMessages(null)

                    releasePlayer()
                    if (!streamList.isNullOrEmpty()) {
                        // Wraps to 0 when currentIndex equals the value returned by
                        // Lists.lastIndex. The player has already been released, so
                        // playCurrentStream starts the next channel from scratch.
                        currentIndex = if (currentIndex == Lists.lastIndex(streamList, 1)) {
                            0
                        } else {
                            currentIndex + 1
                        }
                    }
                    playCurrentStream()
                }
            }

            R.id.exo_prev -> {

                if (findCachedView(R.id.controls)?.let { controls ->
                        val controlsLayout = controls as RelativeLayout
                        controlsLayout.visibility
                    } == View.GONE) {
                    showControls()
                } else {
                    findCachedView(R.id.exo_prev)?.requestFocus()

                    releasePlayer()
                    controlsHandler?.removeCallbacksAndMessages(null)

                    if (!streamList.isNullOrEmpty()) {
                        // Mirrors next: index 0 wraps to the value returned by Lists.lastIndex.
                        currentIndex = if (currentIndex == 0) {
                            Lists.lastIndex(streamList, 1)
                        } else {
                            currentIndex - 1
                        }
                    }
                    playCurrentStream()
                }
            }

            R.id.exo_play -> {

                videoView?.start()

                showPauseButton()
                findCachedView(R.id.exo_pause)?.requestFocus()
            }

            R.id.exo_pause -> {

                videoView?.pause()

                showPlayButton()
                findCachedView(R.id.exo_play)?.requestFocus()
            }

            R.id.btn_aspect_ratio -> videoView?.toggleAspectRatio()
            R.id.btn_channel_menu -> {
                toggleChannelMenu()
            }

            R.id.exo_info -> {
                videoView?.showInfo()
            }

            R.id.exo_ffwd -> {
                // ffwd passes false and rew passes true, matching seekBy's backward flag.
                seekBy(false)
            }

            R.id.exo_rew -> {
                seekBy(true)
            }

            // The clicked button names the decoder in use. Clicking hw shows sw, stores
            // decoder=false and reloads. Clicking sw does the reverse and stores true, which
            // onCreate reads back as hardware.
            R.id.exo_decoder_hw, R.id.exo_decoder_sw -> {
                val hwBtn = findCachedView(R.id.exo_decoder_hw)
                val swBtn = findCachedView(R.id.exo_decoder_sw)
                val isCurrentlyHw = view.id == R.id.exo_decoder_hw
                if (isCurrentlyHw) {
                    swBtn?.show()
                    hwBtn?.hide()
                } else {
                    hwBtn?.show()
                    swBtn?.hide()
                }
                if (videoView != null) {
                    (if (isCurrentlyHw) swBtn else hwBtn)?.requestFocus()
                    // The position is saved under "seekTime" before reload, since reload follows
                    // immediately.
                    videoView?.let { saveSeekTime() }
                    AppPreferences.editor?.putBoolean("decoder", !isCurrentlyHw)?.apply()
                    videoView?.reload()
                    videoView?.start()
                }
            }

            R.id.exo_recording -> {
                // Without permission the click does nothing. While the stored recording status is
                // "processing", a toast is shown instead of opening a second dialog.
                if (RecordingHelper.hasPermission(this)) {
                    if (AppPreferences.preferences?.getString("recording_current_status", "")== "processing") {
                        ToastUtil.showToast(
                            getString(R.string.recording_running),
                            3000,
                            3
                        )
                    } else {
                        currentStream?.let { Dialogs.showRecordingDialog(this, it) }
                    }
                }
            }

            R.id.btn_settings -> {
                videoView?.let { SettingsDialogs.showSettings(this,it) }
            }

            R.id.buttonEpg -> {
                // No dialog is opened for an empty listing.
                if (epgListings.isNotEmpty()) {
                    Dialogs.showEpgDialog(this, epgListings)
                }
            }




        }
    }

    /**
     * Stores the current position, converted by AppUtils.toLong, under "seekTime". The decoder
     * switch calls this right before reload.
     */
    fun saveSeekTime() {
        videoView?.let { videoView ->
            AppPreferences.editor?.putLong(
                "seekTime", AppUtils.toLong(videoView.currentPosition)
            )?.apply()
        }
    }

    /**
     * Ignored while not playing. Each press moves the offset by 10000 ms, and the label shows
     * whole seconds: two forward presses give 20000 and "+20s", three backward presses then give
     * -10000 and "-10s", and zero shows "0s" without a plus sign. The previous overlay task is
     * removed and a new one posted 1000 ms ahead.
     */
    @SuppressLint("SetTextI18n")
    fun seekBy(backward: Boolean) {
        videoView?.let { videoView ->
            if (!videoView.isPlaying) return
            seekOverlayHandler?.removeCallbacksAndMessages(null)

            if (backward) seekOffsetMs -= 10000 else seekOffsetMs += 10000

            if (seekOffsetMs > 0) {
                (findCachedView(R.id.tv_seek_overlay) as? TextView)?.text =
                    "+" + (seekOffsetMs / 1000) + "s"
            } else {
                (findCachedView(R.id.tv_seek_overlay) as? TextView)?.text =
                    "${seekOffsetMs / 1000}" + "s"
            }

            findCachedView(R.id.ll_seek_overlay)?.show()
            seekOverlayHandler?.postDelayed(DelayedHide(this, 0), 1000)
        }
    }

    companion object {
        /**
         * The index used on a fresh activity and for ids that are not found in streamList.
         */
        const val DEFAULT_INDEX = 0
    }
}
