package app.jobs

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.data.ParentalControlDataBase
import app.data.RecentWatchDataBase
import app.data.StreamDataBase
import app.dialogs.StreamUrls
import app.network.RetrofitProvider
import app.prefs.AppPreferences
import app.prefs.PrefsHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.hydrapro.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import provider.ProviderServer
import java.nio.file.Path

/** Playback (jobs 27-34): the players start with the stream that the account's catalogue names. */
@RunWith(RobolectricTestRunner::class)
class PlaybackJobsTest {
    private lateinit var server: ProviderServer
    private lateinit var url: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        server = ProviderServer.start(Path.of("stubs/provider/catalogue.txt"), 0)
        url = "http://localhost:" + server.port()
        PrefsHolder.preferences!!.edit().putString("url", url).putString("username", "demo").putString("password", "demo123").commit()
    }

    @After
    fun stop() = server.stop()

    /** The account's streams of one kind, as the import stores them. */
    private fun load(action: String, type: String): ArrayList<StreamDataModel> {
        val streams = runBlocking { RetrofitProvider.instance.api(url).getStreams("demo", "demo123", action) }
        StreamDataBase(app, ParentalControlDataBase(app)).addStreams(streams, type)
        return streams
    }

    /** Runs posted work until the condition holds (background loads come back through the looper). */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun playerIntent(model: StreamDataModel, categoryId: String, type: String) =
        Intent(app, StreamPlayerActivity::class.java).putExtra("model", model).putExtra("category_id", categoryId).putExtra("type", type)

    @Test
    fun job27_aMoviePlaysInTheBuiltInPlayer() {
        val movie = load("get_vod_streams", "movie").first { it.streamId == "201" }
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, playerIntent(movie, "10", "movie")).setup().get()
        val view = player.findViewById<PlayerView>(R.id.playerView)
        idleUntil { view.player != null }
        assertEquals("$url/movie/demo/demo123/201.mp4", view.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertEquals("The Long Run", player.findViewById<TextView>(R.id.exo_title).text.toString())
    }
}
