/*
 * Builds and shows the long-press popup for one stream row. It decides which items are visible
 * from the list the row sits in (the type string), the stream's own type, cast state and stored
 * favourites, and it appends one item per saved external player. A single click listener first
 * matches those player items by position, then dispatches the fixed menu ids to the databases,
 * dialogs and helpers held by the class. RemoveFavoriteCallback reaches back into this class for
 * streamDataBase and toastMaker. Type caches are cleared after favourite changes so the lists
 * reload.
 */
package app.stream.menu

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.cache.CacheHolder
import app.cache.LiveCacheHolder
import app.cache.MovieCacheHolder
import app.stream.menu.ResultCallback
import app.callbacks.StreamCallback
import app.confirm.ConfirmListener
import app.prefs.AppPreferences
import app.data.ExternalPlayerDatabase
import app.data.RecentWatchDataBase
import app.data.StreamDataBase
import app.dialogs.AppConstants
import app.dialogs.AppUtils
import app.dialogs.CastHelper
import app.dialogs.Dialogs
import app.dialogs.RecordingHelper
import app.dialogs.StreamUrls
import app.prompts.showDeleteConfirmation
import app.ui.ToastUtil
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

/**
 * Holds the stores and helpers the menu acts on. They are public because confirmation callbacks
 * such as RemoveFavoriteCallback use them directly.
 */
class StreamOptionsMenu(
    val externalPlayerDataBase: ExternalPlayerDatabase,
    val streamDataBase: StreamDataBase,
    val recentWatchDataBase: RecentWatchDataBase,
    val menuHelper: StreamMenuHelper,
    val playlistController: PlaylistController,
    val toastMaker: ToastMaker
) {
    /** The channel rows' guide (ChannelListAdapter): the session helper, which holds the stream database. */
    val dataHelper: StreamMenuHelper get() = menuHelper

    // Drops the cached list of the given stream type so it gets reloaded.
    private fun clearTypeCache(type: String?) {
        // Only "series", "live" and "movie" map to a cache. Null, "playlist" or any other value
        // clears nothing.
        when (type) {
            "series" -> CacheHolder.clear()
            "live" -> LiveCacheHolder.clear()
            "movie" -> MovieCacheHolder.clear()
        }
    }

    /**
     * Each player becomes an item in group 0 whose id and order equal its index in the list, so
     * the first player has id 0 and the second id 1. showMenu's click listener relies on exactly
     * these ids. An empty list adds nothing.
     */
    fun addExternalPlayers(
        popupMenu: PopupMenu,
        externalPlayerModelClassArrayList: ArrayList<ExternalPlayerModelClass>
    ) {
        if (externalPlayerModelClassArrayList.isNotEmpty()) {

            for (position in externalPlayerModelClassArrayList.indices) {
                popupMenu.menu.add(
                    0,
                    position,
                    position,
                    externalPlayerModelClassArrayList[position].appName
                )
            }
        }
    }

    /**
     * The type parameter names the list the row belongs to, such as "playlist", "favourite" or
     * "recent_watch_series". model.streamType is the kind of stream itself. Both steer visibility
     * and actions.
     */
    fun showMenu(
        context: Context,
        view: View,
        model: StreamDataModel,
        type: String,
        callback: StreamCallback
    ) {
        // This list is captured by the click listener so that player items can be mapped back to
        // their entries. It stays empty for series unless the login type is m3u.
        var externalPlayerList: ArrayList<ExternalPlayerModelClass>? = ArrayList()

        val popup = PopupMenu(context, view)
        popup.inflate(R.menu.menu_option_vls_mx_dwnld_fav)

        popup.menu.findItem(R.id.add_to_playlist).isVisible = true
        // Inside a playlist, "add" is replaced by "remove". The global switch below runs last, so
        // turning playlists off hides both items whatever the list.
        if (type == "playlist") {
            popup.menu.findItem(R.id.add_to_playlist).isVisible = false
            if (AppConstants.playlistEnabled)
                popup.menu.findItem(R.id.remove_from_playlist).isVisible = true
        }
        if (!AppConstants.playlistEnabled) {
            popup.menu.findItem(R.id.add_to_playlist).isVisible = false
            popup.menu.findItem(R.id.remove_from_playlist).isVisible = false
        }
        // In the favourites list the stream is known to be a favourite, so the database is only
        // checked for other lists.
        if (type == "favourite") {
            popup.menu.findItem(R.id.unfavorite).isVisible = true
            popup.menu.findItem(R.id.favoirte).isVisible = false
        } else if (streamDataBase.exists(model, "favourite")) {
            popup.menu.findItem(R.id.unfavorite).isVisible = true
            popup.menu.findItem(R.id.favoirte).isVisible = false
        } else {
            popup.menu.findItem(R.id.unfavorite).isVisible = false
            popup.menu.findItem(R.id.favoirte).isVisible = true
        }
        // Delete is offered in the recent-watch lists, or when the row carries the recentWatchId
        // "-4". The elvis operator binds before ==, so a null id compares as "" and fails.
        if (type == "recent_watch_movie" || type == "recent_watch_series") {
            popup.menu.findItem(R.id.delete).isVisible = true
        } else if (model.recentWatchId ?: "" == "-4") {
            popup.menu.findItem(R.id.delete).isVisible = true
        }

        // The session is kept for the cast action later. It is only looked up for non-series
        // streams, and the cast item shows only for a connected session. Any failure is logged and
        // leaves the item as inflated.
        var castSession: CastSession? = null
        try {
            if (model.streamType != "series") {
                castSession = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                popup.menu.findItem(R.id.play_with_cast).isVisible =
                    castSession?.isConnected == true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("df", "" + e)
        }

        if (model.streamType == "series") {
            // Missing preferences or a missing key fall back to "xtream code api". So series get
            // external players only when "xtream code m3u" is stored.
            val loginType = AppPreferences.preferences?.getString(
                "login_type", "xtream code api"
            ) ?: "xtream code api"
            if (loginType == "xtream code m3u") {
                val externalPlayers = externalPlayerDataBase.getExternalPlayers()
                externalPlayerList = externalPlayers
                addExternalPlayers(popup, externalPlayers)
            }
        } else if (model.streamType == "live") {
            val externalPlayers = externalPlayerDataBase.getExternalPlayers()
            externalPlayerList = externalPlayers
            addExternalPlayers(popup, externalPlayers)
            // Catch-up shows only when catchupAvailable is exactly "1", since the comparison is
            // case-sensitive. Live rows always offer recording.
            popup.menu.findItem(R.id.catchup).isVisible = model.catchupAvailable.equals("1", false)
            popup.menu.findItem(R.id.recording).isVisible = true
        } else {
            // Movies, and any other stream type, get external players but no recording.
            val externalPlayers = externalPlayerDataBase.getExternalPlayers()
            externalPlayerList = externalPlayers
            addExternalPlayers(popup, externalPlayers)
            popup.menu.findItem(R.id.recording).isVisible = false
        }

        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            try {
                // Copying the captured var into a val lets the null and empty check smart-cast.
                val externalListSnapshot = externalPlayerList
                if (!externalListSnapshot.isNullOrEmpty()) {
                    for (pos in externalListSnapshot.indices) {
                        // Player items were added with id equal to position, so a click on the
                        // third player (id 2) builds the intent from entry 2. The loop stops at
                        // the first match.
                        if (item.itemId == pos) {
                            val intent = Intent(
                                context, PlayExternalPlayerActivity::class.java
                            ).apply {
                                putExtra("url", StreamUrls.buildStreamUrl(model))
                                putExtra(
                                    "app_name",
                                    externalListSnapshot[pos].appName
                                )
                                putExtra(
                                    "package_name",
                                    externalListSnapshot[pos].packageName
                                )
                            }
                            // The player is launched only when connected and when the "isActive"
                            // preference is true, which is the default if unset.
                            if (AppUtils.isConnected() && (AppPreferences.preferences?.getBoolean(
                                    "isActive", true) ?: true)
                                ) {
                                context.startActivity(intent)
                            }
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure here is only printed. The fixed-id dispatch below still runs for the
                // same click.
                e.printStackTrace()
            }

            when (item.itemId) {
                R.id.catchup -> {
                    context.startActivity(
                        Intent(context, CatchUpActivity::class.java).putExtra(
                            "stream_id", model.streamId
                        )
                    )
                }

                R.id.recording -> {
                    // When recording is allowed but the stored status is "processing", a toast is
                    // shown and the dialog is skipped.
                    if (RecordingHelper.canRecord(context)) {
                        val recordingStatus = AppPreferences.preferences
                            ?.getString("recording_current_status", "") ?: ""
                        if (recordingStatus == "processing") {
                            ToastUtil.showToast(
                                "Recording is already in progress",
                                3000,
                                3
                            )
                            return@OnMenuItemClickListener false
                        }
                        Dialogs.showRecordingDialog(context, model)
                    }
                }

                R.id.add_to_playlist -> {
                    // Passing the row callback lets the controller notify the list after adding.
                    playlistController.addToPlaylist(
                        context, model, null, callback
                    )
                    popup.dismiss()
                }

                R.id.favoirte -> {
                    if (model != null) {
                        val data = arrayListOf(model)
                        // The stream is stored as a one-item list. The callback gets true on
                        // success and false on failure. The type cache is cleared whatever the
                        // outcome.
                        if (streamDataBase.addStreams(data, "favourite")) {

                            callback.onFavouriteChanged(true)
                            toastMaker.showShortToast(R.string.add_to_fav)
                        } else {

                            callback.onFavouriteChanged(false)
                            toastMaker.showErrorToast(R.string.error_on_adding_fav)
                        }
                    }
                    clearTypeCache(model.streamType)
                    popup.dismiss()
                }

                R.id.unfavorite -> {
                    if (model != null) {
                        // The id rule is the same as in RemoveFavoriteCallback. The flag is
                        // inverted compared with adding: false after a successful removal, true if
                        // it failed.
                        val id = if (model.streamType == "series") model.seriesId else model.streamId
                        if (streamDataBase.removeStream(id, model.streamType, "favourite")) {
                            if ("favourite" == "playlist") {
                                toastMaker.showShortToast(R.string.remove_from_playlist)
                            } else {
                                toastMaker.showShortToast(R.string.remove_from_fav)
                            }
                            callback.onFavouriteChanged(false)
                        } else {
                            if ("favourite" == "playlist") {
                                toastMaker.showErrorToast(R.string.error_add_playlist_data)
                            } else {
                                toastMaker.showErrorToast(R.string.error_on_remove_tofav)
                            }
                            callback.onFavouriteChanged(true)
                        }
                    }
                    clearTypeCache(model.streamType)
                    popup.dismiss()
                }

                R.id.remove_from_playlist -> {
                    // RemoveFavoriteCallback performs the removal after confirmation. This
                    // ResultCallback ignores the success flag and asks for a refresh either way.
                    Dialogs.showConfirmationDialog(
                        context, null, null,
                        RemoveFavoriteCallback(this@StreamOptionsMenu, model, object : ResultCallback {
                            override fun onResult(success: Boolean) {
                                callback.onRefreshRequested()
                            }
                        })
                    )
                }

                R.id.play_with_vlc -> {
                    // VLC and MX share the same connectivity and "isActive" gate as the external
                    // players. The popup is dismissed even when nothing plays.
                    if (AppUtils.isConnected() && (AppPreferences.preferences
                            ?.getBoolean("isActive", true) ?: true)
                        ) {
                        StreamUrls.playWithPlayer(context, StreamUrls.buildStreamUrl(model), "vlc")
                    }
                    popup.dismiss()
                }

                R.id.play_with_mx -> {
                    if (AppUtils.isConnected() && (AppPreferences.preferences
                            ?.getBoolean("isActive", true) ?: true)
                        ) {
                        StreamUrls.playWithPlayer(context, StreamUrls.buildStreamUrl(model), "mx")
                    }
                    popup.dismiss()
                }

                R.id.play_with_cast -> {
                    // This uses the session captured when the menu was built, which stays null for
                    // series.
                    CastHelper.playWithCast(context, castSession, model)
                }

                R.id.delete -> {
                    showDeleteConfirmation(
                        context,
                        object : ConfirmListener {
                            override fun onConfirm() {
                                // Series entries in recent-watch are keyed by seriesId, and the
                                // others by streamId. The list type is passed along. After
                                // deletion the row is hidden rather than the list being reloaded.
                                if (type == "series" || type == "recent_watch_series") {
                                    recentWatchDataBase.deleteRecentWatch(model.seriesId, type)
                                } else {
                                    recentWatchDataBase.deleteRecentWatch(model.streamId, type)
                                }
                                callback.onHideChannel()
                            }
                        }
                    )
                }
            }
            // The listener reports every click as unhandled, including those it acted on.
            false
        })
        // All visibility and listener setup must happen before this call.
        popup.show()
    }
}
