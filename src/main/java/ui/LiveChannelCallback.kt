/*
 * Implements EpgRefresher for the stream screen; only the list-ready callback acts, and onClosed
 * does nothing.
 */
package ui

import android.content.Context
import app.callbacks.EpgRefresher
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import app.prefs.AppPreferences
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/**
 * The stream screen's live channel list: a picked channel plays in the chosen live player, with its
 * category and the screen's type (as the live fragment's LiveStreamSelectListener does).
 */
class LiveChannelCallback(private val context: Context, private val activity: StreamActivity) : EpgRefresher {
    override fun onStreamListReady(
        dataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamData: ArrayList<StreamDataModel>,
        isRefresh: Boolean
    ) {
        // Plays only when connected and the isActive preference is not false. A missing preference
        // defaults to true, and null prefs give null, which is also not false, so both count as
        // active.
        if (AppUtils.isConnected() && AppPreferences.prefs?.getBoolean("isActive", true) != false) {
            // streamData and isRefresh are ignored; only the picked channel, its category id and
            // the screen's type are passed on.
            StreamUrls.playStream(context, dataModel, categoryModel?.categoryId, activity.type)
        }
    }

    override fun onClosed() {}
}
