/*
 * A single Runnable whose behaviour is chosen by taskType; target and argument are cast to
 * whatever that branch expects, so a wrong pairing fails with a ClassCastException when run is
 * called. Type 0 is a long blocking loop that sleeps between polls, so it has to run off the main
 * thread: it waits for speed test data, picks the nearest server, runs ping, download and upload
 * in turn, and posts every UI change through runOnUiThread. Types 1 and 2 seek a player and
 * restart a delayed hide task, and type 3 shows a VPN status string in the UI. Types 6 to 9
 * forward events to ExoPlayer or YouTube player callbacks, and every other type sets a WebView's
 * playback rate.
 */
package app.ui

import android.graphics.Color
import android.location.Location
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity
import com.velbevel.hydrapro.R
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.skyfishjy.library.RippleBackground
import app.dialogs.AppUtils
import app.liveplayer.LivePlayerTask
import app.speedtest.DownloadSpeedTest
import app.speedtest.PingTask
import app.speedtest.UploadSpeedTest
import app.tasks.ActivityTask
import app.tasks.ControlsHideTask
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge.YouTubePlayerBridgeCallbacks
import java.text.DecimalFormat
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer

/**
 * All three fields are fixed at construction, so each different pairing of target, argument and
 * taskType needs a new instance.
 */
class UiTaskRunnable(val target: Any?, val argument: Any?, val taskType: Int) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                // Runs ping, download and upload tests and posts the results to SpeedTestActivity
                val activity = target as SpeedTestActivity
                val decimalFormat = argument as DecimalFormat

                // The controls task is posted before the wait, so it runs even if no data ever
                // becomes ready.
                activity.runOnUiThread(ControlsHideTask(activity, 1))

                // This outer loop repeats only while isReady is false, because the ready branch
                // always ends in a return. With 600 passes of roughly 100 ms each, it waits about
                // 60 seconds before giving up. A null speedTestData throws at the !! below.
                var count = 600
                do {
                    val result = activity.speedTestData!!
                    if (result.isReady) {
                        // Picks the nearest server that is not excluded
                        val serverList = result.serverUrls
                        val serverCoords = result.serverInfo
                        val userLat = result.latitude
                        val userLon = result.longitude
                        // This is the starting bound: a server at or beyond this distance is never
                        // chosen. If no server qualifies, selServerId stays 0, and the entries
                        // under key 0 are used if they exist.
                        var minDist = 19349458.0
                        var nearestDist = 0.0
                        var selServerId = 0

                        for (key in serverList.keys) {
                            // Element 5 of a server's entry is matched against the excluded list.
                            // Elements 0 and 1 are read as latitude and longitude, and element 6
                            // is used as the ping host.
                            if (!activity.excludedServers.contains(serverCoords[key]!![5])) {
                                val userLoc = Location("Source").apply {
                                    latitude = userLat
                                    longitude = userLon
                                }
                                val serverData = serverCoords[key]!!
                                val serverLoc = Location("Dest").apply {
                                    latitude = serverData[0].toDouble()
                                    longitude = serverData[1].toDouble()
                                }
                                // Location.distanceTo gives metres. For example, with servers at
                                // 12000 m and 800 m, the second replaces the first because 800 is
                                // smaller.
                                val dist = userLoc.distanceTo(serverLoc).toDouble()
                                if (minDist > dist) {
                                    minDist = dist
                                    nearestDist = dist
                                    selServerId = key
                                }
                            }
                        }

                        val downloadUrl = serverList[selServerId]
                        val selectedServer = serverCoords[selServerId]

                        // A null server shows a message and ends the run before the test setup.
                        if (selectedServer == null) {
                            activity.runOnUiThread { activity.findViewById<Button>(R.id.test_button)?.text = "No host location found" }
                            return
                        } else activity.runOnUiThread(HostLocationUpdater(activity, selectedServer, nearestDist))

                        // Chart renderers for ping, download and upload
                        val pingLayout = activity.findViewById<LinearLayout>(R.id.ping)
                        // All three series renderers share the same style. Only the ping chart
                        // allows panning; download and upload disable it.
                        val pingSeries = XYSeriesRenderer().apply {
                            addFillOutsideLine(XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL).apply {
                                color = Color.parseColor("#4d5a6a")
                            })
                            isDisplayChartValues = false
                            isShowLegendItem = false
                            color = Color.parseColor("#04D9F5")
                            lineWidth = 5f
                        }

                        val pingRenderer = XYMultipleSeriesRenderer().apply {
                            xLabels = 0; yLabels = 0; isZoomEnabled = false
                            xAxisColor = Color.parseColor("#647488")
                            yAxisColor = Color.parseColor("#2F3C4C")
                            setPanEnabled(true, true); isZoomButtonsVisible = false
                            marginsColor = Color.argb(0, 255, 0, 0)
                            addSeriesRenderer(pingSeries)
                        }

                        val downloadLayout = activity.findViewById<LinearLayout>(R.id.download)
                        val downloadSeries = XYSeriesRenderer().apply {
                            addFillOutsideLine(XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL).apply {
                                color = Color.parseColor("#4d5a6a")
                            })
                            isDisplayChartValues = false
                            color = Color.parseColor("#04D9F5")
                            isShowLegendItem = false
                            lineWidth = 5f
                        }

                        val downloadRenderer = XYMultipleSeriesRenderer().apply {
                            xLabels = 0; yLabels = 0; isZoomEnabled = false
                            xAxisColor = Color.parseColor("#647488")
                            yAxisColor = Color.parseColor("#2F3C4C")
                            setPanEnabled(false, false); isZoomButtonsVisible = false
                            marginsColor = Color.argb(0, 255, 0, 0)
                            addSeriesRenderer(downloadSeries)
                        }

                        val uploadLayout = activity.findViewById<LinearLayout>(R.id.upload)
                        val uploadSeries = XYSeriesRenderer().apply {
                            addFillOutsideLine(XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL).apply {
                                color = Color.parseColor("#4d5a6a")
                            })
                            isDisplayChartValues = false
                            color = Color.parseColor("#04D9F5")
                            isShowLegendItem = false
                            lineWidth = 5f
                        }

                        val uploadRenderer = XYMultipleSeriesRenderer().apply {
                            xLabels = 0; yLabels = 0; isZoomEnabled = false
                            xAxisColor = Color.parseColor("#647488")
                            yAxisColor = Color.parseColor("#2F3C4C")
                            setPanEnabled(false, false); isZoomButtonsVisible = false
                            marginsColor = Color.argb(0, 255, 0, 0)
                            addSeriesRenderer(uploadSeries)
                        }

                        // The three chart containers are handed to the UI before any test starts.
                        activity.runOnUiThread(SpeedTestTask(activity, pingLayout, downloadLayout, uploadLayout))

                        val pingValues = ArrayList<Double>()
                        val downloadValues = ArrayList<Double>()
                        val uploadValues = ArrayList<Double>()

                        // The ping host is element 6 with ":8080" removed, and it is pinged with
                        // the count 6.
                        val pingTest = PingTask(selectedServer!![6].replace(":8080", ""), 6)
                        val downloadFile = if (downloadUrl != null) {
                            downloadUrl.split("/")
                                .toTypedArray().let { parts ->
                                    downloadUrl.replace(parts[parts.size - 1], "")
                                }
                        } else null

                        val downloadTest = DownloadSpeedTest(downloadFile)
                        // The upload test gets the full URL, including the last segment that the
                        // download test drops.
                        val uploadTest = UploadSpeedTest(downloadUrl)

                        var isPingFinished = false
                        var pingStarted = false
                        var isDownloadFinished = false
                        var isUploadFinished = false
                        var downloadStarted = false
                        var uploadStarted = false

                        // The started flags make each test start only once. Download waits for the
                        // ping-finished flag, and upload waits for the download-finished flag. The
                        // finished flags are refreshed only at the end of a pass, so each phase
                        // shows its final value in the pass after it completes and keeps reposting
                        // it on every later pass.
                        while (true) {
                            if (!pingStarted) {
                                pingTest.start()
                                pingStarted = true
                            }

                            if (isPingFinished && !downloadStarted) {
                                downloadTest.start()
                                downloadStarted = true
                            }

                            if (isDownloadFinished && !uploadStarted) {
                                uploadTest.start()
                                uploadStarted = true
                            }

                            if (isPingFinished) {
                                // A success rate of 0.0 only prints an error and shows no ping
                                // result. This repeats on every remaining pass.
                                if (pingTest.successRate == 0.0) println("Ping error...")
                                else activity.runOnUiThread(SpeedTestTaskRunnable(decimalFormat, pingTest, activity, 1))
                            } else {
                                // While the ping runs, each pass appends the current average, so
                                // the ping chart gains one point per pass, about every 300 ms.
                                pingValues.add(pingTest.averageMs)
                                activity.runOnUiThread(SpeedTestRunnable(decimalFormat, pingTest, activity))
                                activity.runOnUiThread(ChartRenderRunnable(pingValues, activity, pingRenderer, pingLayout, 1))
                            }

                            if (isPingFinished) {
                                if (isDownloadFinished) {
                                    // A rounded value of 0.0 is treated as a failed download and
                                    // only logged. Otherwise, the rounded value is shown with "
                                    // Mbps".
                                    if (downloadTest.roundTo(downloadTest.rawValue, 2) == 0.0) println("Download error...")
                                    else {
                                        activity.runOnUiThread {
                                            activity.findViewById<TextView>(R.id.down_text)?.text =
                                                decimalFormat.format(downloadTest.roundTo(downloadTest.rawValue, 2)) + " Mbps"
                                        }
                                    }
                                } else {
                                    // Each live sample extends the download chart.
                                    // currentSpeedValue is converted and rounded before the
                                    // display runnable is posted, and lastSpeedValue is copied
                                    // from it right after posting.
                                    val speed = downloadTest.speed
                                    downloadValues.add(speed)
                                    activity.currentSpeedValue = AppUtils.roundValue(activity.convertSpeed(speed))
                                    activity.runOnUiThread(SpeedTestTaskRunnable(activity, decimalFormat, downloadTest))
                                    activity.lastSpeedValue = activity.currentSpeedValue
                                    activity.runOnUiThread(SpeedTestTask(downloadValues, activity, downloadRenderer, downloadLayout))
                                }
                            }

                            if (isDownloadFinished) {
                                if (isUploadFinished) {
                                    if (uploadTest.roundTo(uploadTest.rawValue, 2) == 0.0) println("Upload error...")
                                    else {
                                        activity.runOnUiThread(SpeedTestTaskRunnable(decimalFormat, uploadTest, activity, 0))
                                    }
                                } else {
                                    // The upload mirrors the download phase but samples
                                    // averageSpeed. It also uses the same currentSpeedValue and
                                    // lastSpeedValue pair.
                                    val speed = uploadTest.averageSpeed()
                                    uploadValues.add(speed)
                                    activity.currentSpeedValue = AppUtils.roundValue(activity.convertSpeed(speed))
                                    activity.runOnUiThread(SpeedTestRunnable(activity, decimalFormat, uploadTest, 0))
                                    activity.lastSpeedValue = activity.currentSpeedValue
                                    activity.runOnUiThread(ChartRenderRunnable(uploadValues, activity, uploadRenderer, uploadLayout, 0))
                                }
                            }

                            // Uses isUploadFinished, so the loop ends only after a pass in which
                            // upload's final result branch has run.
                            if (isPingFinished && isDownloadFinished && isUploadFinished) {
                                // The completion task is posted once, and return then ends this
                                // runnable's work for good.
                                activity.runOnUiThread(ActivityTask(activity, 2))
                                return
                            }
                            // Sleeps longer while the ping test is still running
                            if (pingTest.isFinished) isPingFinished = true
                            if (downloadTest.isFinished) isDownloadFinished = true
                            if (uploadTest.isFinished) isUploadFinished = true

                            // While the ping runs, continue skips the 100 ms sleep, so only the
                            // 300 ms pause applies.
                            if (pingStarted && !isPingFinished) {
                                try { Thread.sleep(300) } catch (e: InterruptedException) { e.printStackTrace() }
                                continue
                            }
                            try { Thread.sleep(100) } catch (e: InterruptedException) { e.printStackTrace() }
                        }
                    }

                    count--
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } while (count > 0)

                // This is reached only after all 600 polls found no ready data. Clearing
                // speedTestData makes the next run fail at its !! check until new data is set.
                activity.runOnUiThread { activity.findViewById<Button>(R.id.test_button)?.text = "No connection" }
                activity.speedTestData = null
            }

            1 -> {
                // Seeks by the activity's offset, not before the start
                val player = target as SimpleExoPlayer
                val activity = argument as StreamLivePlayerActivity
                // The offset is added to the current position. For example, at 5000 ms with an
                // offset of -10000, the sum is -5000, which is not above 0, so the player seeks to
                // 0. A sum of exactly 0 also seeks to 0.
                if (player.currentPosition + activity.seekOffsetMs > 0) {
                    player.seekTo(player.currentPosition + activity.seekOffsetMs)
                } else {
                    player.seekTo(0)
                }
                // Passing null removes every pending callback and message. Reposting then restarts
                // the 3000 ms delay, so repeated seeks keep pushing the delayed task back.
                activity.hideHandler?.removeCallbacksAndMessages(null)
                activity.hideHandler?.postDelayed(LivePlayerTask(activity, 1), 3000)
            }

            2 -> {
                // Seeks by the activity's offset, not before the start
                val player = target as SimpleExoPlayer
                val activity = argument as StreamPlayerActivity
                if (player.currentPosition + activity.seekOffsetMs > 0) {
                    player.seekTo(player.currentPosition + activity.seekOffsetMs)
                } else {
                    player.seekTo(0)
                }
                // This is the same restart as in the live player branch, but it posts ActivityTask
                // with 5.
                activity.hideHandler?.removeCallbacksAndMessages(null)
                activity.hideHandler?.postDelayed(ActivityTask(activity, 5), 3000)
            }

            3 -> {
                // Shows the VPN state in ConnectVpnActivity
                val status = target as String?
                val activity = argument as ConnectVpnActivity
                // An empty status leaves the status line untouched. A null status skips this whole
                // branch.
                if (status != null && status.isNotEmpty()) {
                    val statusView = activity.findViewById<TextView>(R.id.tvStatus)
                    if (statusView != null) statusView.text = activity.getString(R.string.status) + " : " + status
                }
                if (status != null) {
                    // Matching is exact and case-sensitive. Any status not listed only changes the
                    // text line above.
                    when (status) {
                        "CONNECTED" -> {
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            // The ripple is stopped for every listed status; the view
                            // may be absent from the layout, hence the null check.
                            if (pulsator != null) pulsator.stopRippleAnimation()
                            // Only CONNECTED sets icon 2; every other listed status sets icon 1.
                            activity.updateStatusIcon(2)
                            activity.setStatusText(activity.getString(R.string.touch_disconnect_Reconnected))
                        }
                        "Not running" -> {
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                            // "Not running" and AUTH_FAILED change the icon but leave the status
                            // text as it was.
                            activity.updateStatusIcon(1)
                        }
                        "AUTH_FAILED" -> {
                            activity.updateStatusIcon(1)
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                        }
                        "FAILED" -> {
                            activity.updateStatusIcon(1)
                            activity.setStatusText(activity.getString(R.string.failure))
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                        }
                        "Exiting", "NOPROCESS" -> {
                            activity.updateStatusIcon(1)
                            activity.setStatusText(activity.getString(R.string.touch_connect))
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                        }
                    }
                }
            }

            6 -> {
                val dispatcher = target as VideoRendererEventListener.EventDispatcher
                val format = argument as Format
                // The format change is forwarded with null as the second argument.
                dispatcher.inputFormatChanged(format, null)
            }

            7 -> {
                val dispatcher = target as VideoRendererEventListener.EventDispatcher
                val stats = argument as DecoderCounters
                dispatcher.enabled(stats)
            }

            8 -> {
                // Player state change handler
                val bridge = target as YouTubePlayerBridgeCallbacks
                val state = argument as PlayerState
                // Every registered listener receives the same player instance and state, in the
                // order getListeners returns them.
                for (listener in bridge.getListeners()) {
                    listener.onStateChange(bridge.getInstance(), state)
                }
            }

            9 -> {
                // Player error handler
                val bridge = target as YouTubePlayerBridgeCallbacks
                val error = argument as PlayerError
                for (listener in bridge.getListeners()) {
                    // Errors fan out the same way as state changes: one call per listener.
                    listener.onError(bridge.getInstance(), error)
                }
            }

            else -> {
                // Playback rate handler
                val view = target as WebView
                // Any taskType not matched above, including 4 and 5, lands here and needs a
                // WebView target and a PlaybackRate argument.
                val playbackRate = argument as PlaybackRate
                var rate = 1.0f
                // The rate comes from the enum's position, not its name. Ordinals 0 and 3 both
                // give 1.0, and ordinal 4 gives 1.5. Any ordinal above 5 throws.
                when (playbackRate.ordinal) {
                    0 -> rate = 1.0f
                    1 -> rate = 0.25f
                    2 -> rate = 0.5f
                    3 -> rate = 1.0f
                    4 -> rate = 1.5f
                    5 -> rate = 2.0f
                    else -> throw NoWhenBranchMatchedException()
                }
                // The float is written with Kotlin's toString, so 0.25f becomes
                // "setPlaybackRate(0.25)" and 1.0f becomes "setPlaybackRate(1.0)".
                view.loadUrl("javascript:setPlaybackRate($rate)")
            }
        }
    }
}
