/*
 * run loops until TEST_MS has passed, opening a new connection whenever a file ends early. After
 * every read it updates downloadRate from all bytes so far over all time so far. Other threads
 * poll downloadRate or speed during the run and read rawValue once isFinished is true. An
 * IOException ends the test early, and the rate of what arrived before it stands.
 */
package app.speedtest

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL

/**
 * Measures the download rate on its own thread (start()): fetches files of the test server's
 * folder fileUrl (".../speedtest/"; its "download?size=N" gives N bytes) for TEST_MS, one after
 * the other. A null or unreachable folder gives a rate of 0.
 */
class DownloadSpeedTest(val fileUrl: String?) : Thread() {
    /** The rate so far, in Mbit/s. */
    @JvmField
    @Volatile
    var downloadRate = 0.0

    /** The whole test's rate, in Mbit/s, once it is finished. */
    @Volatile
    var rawValue = 0.0
        private set

    /**
     * rawValue is written just before isFinished, and both are volatile, so a reader that sees
     * isFinished as true also sees the final rawValue.
     */
    @Volatile
    var isFinished = false
        private set

    /** The rate so far, in Mbit/s. */
    val speed: Double
        get() = downloadRate

    /**
     * Rounds half up: roundTo(7.25, 1) gives 7.3, and roundTo(12.5, 0) gives 13.0. NaN or an
     * infinite value gives 0.0.
     */
    fun roundTo(value: Double, places: Int): Double = roundRate(value, places)

    override fun run() {
        val start = System.nanoTime()
        var bytes = 0L
        val buffer = ByteArray(BUFFER_SIZE)
        try {
            // The outer loop reopens the URL when a file has been read to its end before time is
            // up, so a fast link may fetch several files.
            while (elapsedMs(start) < TEST_MS) {
                val connection = URL(fileUrl + "download?size=" + FILE_SIZE).openConnection() as HttpURLConnection
                // Each timeout is 5 s, so a stalled connect or read can run up to that long past
                // TEST_MS.
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                try {
                    connection.inputStream.use { input ->
                        while (elapsedMs(start) < TEST_MS) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            bytes += read
                            // bytes is the total across all files: 6,000,000 bytes after 4 s gives
                            // 12.0 Mbit/s.
                            downloadRate = rateMbps(bytes, start)
                        }
                    }
                } finally {
                    // The connection is disconnected even when reading throws, before the
                    // exception leaves the loop.
                    connection.disconnect()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The figure uses the time at this point, so any overshoot past TEST_MS counts in the
        // divisor.
        rawValue = rateMbps(bytes, start)
        isFinished = true
    }

    companion object {
        const val TEST_MS = 6000L
        const val TIMEOUT_MS = 5000
        /**
         * 16 shl 20 is 16,777,216 bytes per requested file, and the buffer below is 64 shl 10, or
         * 65,536 bytes.
         */
        const val FILE_SIZE = 16L shl 20
        const val BUFFER_SIZE = 64 shl 10
    }
}

/**
 * Integer division drops the fraction, so 5999.9 ms counts as 5999.
 */
internal fun elapsedMs(startNanos: Long): Long = (System.nanoTime() - startNanos) / 1_000_000

/** bytes moved since startNanos, as Mbit/s (0 before any time has passed). */
internal fun rateMbps(bytes: Long, startNanos: Long): Double {
    val seconds = (System.nanoTime() - startNanos) / 1e9
    // Uses decimal megabits: 1,000,000 bytes in 2 s gives 8e6 / 1e6 / 2 = 4.0.
    return if (seconds > 0) bytes * 8 / 1e6 / seconds else 0.0
}

/** value rounded half up to places decimals. */
internal fun roundRate(value: Double, places: Int): Double =
    if (value.isNaN() || value.isInfinite()) 0.0
    else BigDecimal(value).setScale(places, RoundingMode.HALF_UP).toDouble()
