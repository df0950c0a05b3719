/*
 * Fills a one-entry server table, under key 0, from the speed_test_server setting when the thread
 * runs. run() writes serverUrls and serverInfo first and sets the volatile isReady last, so a
 * thread that reads isReady as true also sees both maps filled.
 */
package app.speedtest

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.hydrapro.R
import java.net.URI

/**
 * The speed test's server list and the device's place, gathered on its own thread (start()).
 * No server list or location service is asked: the one server is the setting speed_test_server
 * (res/values/servers.xml, the provider stand-in on this machine), and the device is placed where
 * that server is, so its distance reads 0.
 */
class SpeedTestData : Thread() {
    /** Each server's upload address, by server number; its downloads come from the same folder. */
    val serverUrls = HashMap<Int, String>()

    /**
     * Each server's details by number: latitude, longitude, place name, country, sponsor, id (the
     * value that SpeedTestActivity.excludedServers holds) and host:port.
     */
    val serverInfo = HashMap<Int, List<String>>()

    /**
     * Nothing here writes these, so run() copies 0.0 unless a caller set them first.
     */
    var latitude = 0.0
    var longitude = 0.0

    /** Set once the lists and the place are known. */
    @Volatile
    var isReady = false
        private set

    override fun run() {
        val server = AppActivity.appContext.getString(R.string.speed_test_server).trimEnd('/')
        val uri = URI(server)
        val host = uri.host ?: server
        // URI gives -1 when the setting names no port, so host:port then shows 80.
        val port = if (uri.port > 0) uri.port else 80
        serverUrls[0] = "$server/speedtest/upload"
        serverInfo[0] = listOf(latitude.toString(), longitude.toString(), host, "", "", "0", "$host:$port")
        isReady = true
    }
}
