/*
 * run resolves host once, then sends count probes one after another, each waiting up to
 * TIMEOUT_MS. After each probe it updates pingMillis, averageMs and successRate for pollers. At
 * the end it copies averageMs into averagePing and then sets isFinished. A failed name lookup ends
 * the run with every figure still at 0.
 */
package app.speedtest

import java.io.IOException
import java.net.InetAddress

/**
 * Pings host (a name or address; a ":port" is ignored) count times on its own thread (start()),
 * timing each answer. An answer is what InetAddress.isReachable counts as one: an ICMP echo
 * where the system allows it, else a TCP connection to the echo port (a refusal is an answer too).
 */
class PingTask(val host: String, val count: Int) : Thread() {
    /** The last answer's round trip, in ms. */
    @JvmField
    @Volatile
    var pingMillis = 0.0

    /** The mean round trip of the answers, in ms, once all pings are done. */
    @JvmField
    @Volatile
    var averagePing = 0.0

    /** The mean round trip of the answers so far, in ms. */
    @Volatile
    var averageMs = 0.0
        private set

    /** The share of the pings so far that were answered, 0 to 1. */
    @Volatile
    var successRate = 0.0
        private set

    @Volatile
    var isFinished = false
        private set

    override fun run() {
        var answered = 0
        var total = 0.0
        try {
            // Only the text before the first ':' is kept, so "example.org:8080" probes
            // example.org.
            val address = InetAddress.getByName(host.substringBefore(':'))
            // A count of 0 or less runs no probe, leaving every figure at 0.
            for (sent in 1..count) {
                val start = System.nanoTime()
                // A probe that times out still takes up to 2 s and counts as sent but not
                // answered.
                if (address.isReachable(TIMEOUT_MS)) {
                    pingMillis = (System.nanoTime() - start) / 1e6
                    answered++
                    total += pingMillis
                    // Only answered probes enter the mean: answers of 20 ms and 40 ms give a total
                    // of 60 and averageMs of 30.
                    averageMs = total / answered
                }
                // sent counts every probe so far, so 3 answers out of 4 gives 0.75.
                successRate = answered.toDouble() / sent
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // If nothing answered, averageMs is still 0, so averagePing reads 0.
        averagePing = averageMs
        // Set last, after averagePing, so a reader that sees it as true also sees the final
        // average.
        isFinished = true
    }

    companion object {
        const val TIMEOUT_MS = 2000
    }
}
