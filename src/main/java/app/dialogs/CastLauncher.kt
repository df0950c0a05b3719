/*
 * Turns an episode into its series address through StreamUrls. When a session exists and the
 * address isn't empty, it loads the episode through CastMediaLoader with CastHelper.mediaInfo,
 * using the episode's title and the picture the caller passes.
 */
package app.dialogs

import android.content.Context
import com.google.android.gms.cast.framework.CastSession
import com.velbevel.devplayer.models.EpisodeSeasonModel

/** "Play with cast" of an episode's menu: loads the episode, with its picture, on the cast device. */
object CastLauncher {
    @JvmStatic
    fun start(context: Context, castSession: CastSession?, episode: EpisodeSeasonModel, imageUrl: String?) {
        castSession ?: return
        val url = StreamUrls.getEpisodeUrl(episode)
        if (url.isEmpty()) return
        CastMediaLoader(CastHelper.mediaInfo(url, episode.title, imageUrl), castSession, context).run()
    }
}
