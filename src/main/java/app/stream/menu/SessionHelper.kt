/*
 * Carries the stream database, error mapper and toasts for the options menu, and finds the
 * programme running on a channel for its row.
 */
package app.stream.menu

import app.callbacks.EpgListener
import app.data.StreamDataBase
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import w3.ErrorMapper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The session pieces that the stream options menu is handed (StreamOptionsMenu's menuHelper, its
 * dataHelper): the stream database, the error mapper and the toasts.
 */
class SessionHelper(
    @JvmField val streamDataBase: StreamDataBase,
    @JvmField val errorMapper: ErrorMapper,
    @JvmField val toastMaker: ToastMaker
) {
    /**
     * A channel row's guide: the stored programme on now (by the channel's guide id), its title and
     * how far it has run in percent; a channel with none gets an empty title and no progress.
     */
    fun loadEpg(channel: StreamDataModel, listener: EpgListener) {
        val now = System.currentTimeMillis()
        // Falls back to the stream id when there is no guide id; a listing whose times can't be
        // parsed is ruled out.
        val onNow = streamDataBase.getEpgListings(channel.epgChannelId ?: channel.streamId).firstNotNullOfOrNull {
            val start = timeOf(it, it.externalStartTimeStamp, it.start)
            val end = timeOf(it, it.externalStopTimeStamp, it.end)
            if (start != null && end != null && now in start until end) Triple(it, start, end) else null
        }
        // Server titles go through AppUtils.decode; external titles are used as they are.
        listener.onProgramName(onNow?.first?.title?.let { if (onNow.first.externalEpg) it else AppUtils.decode(it) } ?: "")
        // Now lying inside start..end keeps the divisor above zero. For example, now 15 min into a
        // 60 min show gives 15 × 100 / 60 = 25, with integer division rounding down.
        listener.onProgress(onNow?.let { ((now - it.second) * 100 / (it.third - it.second)).toInt() } ?: 0)
    }

    private fun timeOf(listing: EpgListing, external: String?, server: String?): Long? =
        if (listing.externalEpg) external?.let { runCatching { SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(it)?.time }.getOrNull() }
        else StreamUrls.parseTime(server)?.time
}

/** StreamOptionsMenu's name for it. */
typealias StreamMenuHelper = SessionHelper
