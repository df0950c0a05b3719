/*
 * Sends one random block to fileUrl again and again in chunked POSTs, up to BLOCKS writes per
 * post, until DownloadSpeedTest.TEST_MS have passed since run() began. speed is updated after
 * every write. When the loop ends, uploadRate is set and then isFinished, so a thread that sees
 * isFinished true reads the final rate.
 */
package app.speedtest

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

/**
 * Measures the upload rate on its own thread (start()): posts blocks of random bytes to the test
 * server's upload address fileUrl for DownloadSpeedTest.TEST_MS, one after the other. A null or
 * unreachable address gives a rate of 0.
 */
class UploadSpeedTest(val fileUrl: String?) : Thread() {
    /** The whole test's rate, in Mbit/s, once it is finished. */
    @JvmField
    @Volatile
    var uploadRate = 0.0

    /** The rate so far, in Mbit/s. */
    @Volatile
    var speed = 0.0
        private set

    @Volatile
    var isFinished = false
        private set

    /** The whole test's rate, in Mbit/s, once it is finished. */
    val rawValue: Double
        get() = uploadRate

    /** The rate so far, in Mbit/s. */
    fun averageSpeed(): Double = speed

    fun roundTo(value: Double, places: Int): Double = roundRate(value, places)

    fun round(value: Double, places: Int): Double = roundRate(value, places)

    override fun run() {
        val start = System.nanoTime()
        var bytes = 0L
        // The block is filled once and sent again each time; only its size enters the byte count.
        val block = ByteArray(DownloadSpeedTest.BUFFER_SIZE).also { Random().nextBytes(it) }
        try {
            // Any IOException, from opening, writing or reading, leaves this loop at once, and the
            // rate then comes from the bytes counted until that point.
            while (elapsedMs(start) < DownloadSpeedTest.TEST_MS) {
                val connection = URL(fileUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = DownloadSpeedTest.TIMEOUT_MS
                connection.readTimeout = DownloadSpeedTest.TIMEOUT_MS
                connection.doOutput = true
                connection.requestMethod = "POST"
                // Chunked mode sends the body as it is written, instead of holding all of it to
                // set a length first.
                connection.setChunkedStreamingMode(block.size)
                try {
                    connection.outputStream.use { output ->
                        var sent = 0
                        // A post ends after BLOCKS writes or at the deadline, whichever comes
                        // first.
                        while (sent < BLOCKS && elapsedMs(start) < DownloadSpeedTest.TEST_MS) {
                            output.write(block)
                            bytes += block.size
                            speed = rateMbps(bytes, start)
                            sent++
                        }
                    }
                    // The server answers once it has read the whole post.
                    connection.inputStream.use { it.readBytes() }
                } finally {
                    // Runs on success and on failure; a failure still reaches the outer catch.
                    connection.disconnect()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        uploadRate = rateMbps(bytes, start)
        isFinished = true
    }

    companion object {
        /** Blocks per post at most: 4 MiB. */
        const val BLOCKS = 64
    }
}
