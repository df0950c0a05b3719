/*
 * Holds the state that a speed test shares with its runners: the server data (testThread, also
 * reachable as speedTestData), the excluded server ids and the gauge angles. Setting
 * currentSpeedValue or lastSpeedValue copies the value into two Float angle fields each, so an
 * animation built from fromDegrees and toDegrees turns the needle from the earlier reading to the
 * new one. convertSpeed turns a rate into such an angle.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.dialogs.ThemeUtils
import app.speedtest.SpeedTestData
import app.ui.ActionClickListener
import app.ui.ClickHandler
import app.ui.FullScreenActivity
import com.velbevel.hydrapro.R

/**
 * The Internet speed test: test_button (ActionClickListener 8) gathers the test server
 * (SpeedTestData) and runs ping, download and upload one after the other (UiTaskRunnable 0),
 * which show their readouts, charts and the gauge needle bar_speed here.
 */
class SpeedTestActivity : FullScreenActivity() {

    /** The server data the test runs against; started once, by the first test. */
    @JvmField
    var testThread: SpeedTestData? = null

    /** testThread, as the test reads it; a run that finds no server clears it. */
    var speedTestData: SpeedTestData?
        get() = testThread
        set(value) {
            // The property has no storage of its own: reads and writes both go through testThread.
            testThread = value
        }

    /** The ids of servers that the test leaves out (serverInfo element 5). */
    val excludedServers = HashSet<String>()

    /** The needle's last animation and its angles: from the last reading to the current one. */
    @JvmField
    var rotateAnimation: RotateAnimation? = null
    @JvmField
    var fromDegrees = 0f
    @JvmField
    var toDegrees = 0f
    @JvmField
    var previousDegree = 0f
    @JvmField
    var currentDegree = 0f

    /** The needle angle of the current reading, in degrees. */
    var currentSpeedValue = 0
        set(value) {
            // Stores the value, then copies it as a Float into toDegrees and currentDegree; for
            // example, 90 sets both to 90.0f.
            field = value
            toDegrees = value.toFloat()
            currentDegree = toDegrees
        }

    /** The needle angle of the reading before. */
    var lastSpeedValue = 0
        set(value) {
            // The earlier reading in the same way: fromDegrees and previousDegree both follow it.
            field = value
            fromDegrees = value.toFloat()
            previousDegree = fromDegrees
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_speed_test)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.speed_test)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ClickHandler(this, 12))
        findViewById<Button>(R.id.test_button)?.setOnClickListener(ActionClickListener(this, 8))
    }

    /**
     * The needle angle for a rate in Mbit/s: the gauge is a half circle, 0 to 180 degrees for
     * 0 to MAX_MBPS and above.
     */
    fun convertSpeed(speed: Double): Double = speed.coerceIn(0.0, MAX_MBPS) / MAX_MBPS * 180

    companion object {
        /**
         * The rate that fills the whole gauge: with 100, a rate of 25 Mbit/s gives 45 degrees, 150
         * Mbit/s is capped at 180, and a negative rate gives 0.
         */
        const val MAX_MBPS = 100.0
    }
}
