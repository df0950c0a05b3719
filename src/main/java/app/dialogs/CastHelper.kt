/*
 * Builds a cast MediaInfo from a playback address and hands it, with the session, to
 * CastMediaLoader. playWithCast gets a stream's address from StreamUrls and, for an Xtream live
 * channel, swaps the player's suffix for the cast one. mediaInfo supplies the title, the picture
 * and the content type, and CastLauncher reuses it for episodes. Without a session, or with an
 * empty address, nothing is loaded.
 */
package app.dialogs

import android.content.Context
import app.prefs.AppPreferences
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import android.net.Uri
import com.velbevel.devplayer.models.StreamDataModel

/**
 * "Play with cast" of the stream options menu: loads the stream on the connected cast device. A
 * live channel goes in the settings' cast format ("cast_live_format", .m3u8 unless set) rather than
 * the player's. Nothing happens without a session.
 */
object CastHelper {
    @JvmStatic
    fun playWithCast(context: Context, castSession: CastSession?, model: StreamDataModel) {
        castSession ?: return
        var url = StreamUrls.getStreamUrl(model)
        // M3U entries carry their own address, so only Xtream live urls get the swap. For example,
        // ".../live/u/p/12.ts" with live_format ".ts" becomes ".../live/u/p/12.m3u8".
        if (model.streamType == "live" && !AppUtils.isM3uLogin()) {
            val prefs = AppPreferences.preferences
            url = url.removeSuffix(prefs?.getString("live_format", "").orEmpty()) +
                (prefs?.getString("cast_live_format", ".m3u8") ?: ".m3u8")
        }
        if (url.isEmpty()) return
        CastMediaLoader(mediaInfo(url, model.name, model.streamIcon), castSession, context).run()
    }

    /** What the cast device shows and plays: the address, with the title and picture. */
    @JvmStatic
    fun mediaInfo(url: String, title: String?, image: String?): MediaInfo {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(MediaMetadata.KEY_TITLE, title ?: "")
        if (!image.isNullOrEmpty()) metadata.addImage(WebImage(Uri.parse(image)))
        return MediaInfo.Builder(url)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(if (url.endsWith(".m3u8")) "application/x-mpegURL" else "video/mp4")
            .setMetadata(metadata)
            .build()
    }
}
