/*
 * Plays the chosen live stream through StreamUrls, using the fragment's current stream type and
 * the category id when a category is given.
 */
package app.category

import android.content.Context
import app.dialogs.AppUtils
import app.dialogs.StreamUrls
import app.callbacks.EpgRefresher
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import app.prefs.AppPreferences

class LiveStreamSelectListener(private val context: Context, private val searchFragment: StreamFragment) : EpgRefresher {
    override fun onStreamListReady(
        streamDataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamData: ArrayList<StreamDataModel>,
        isRefresh: Boolean
    ) {
        // Playback needs AppUtils.isValid and an isActive preference that is not false. A missing
        // key or null prefs counts as active.
        if (AppUtils.isValid()
            && AppPreferences.prefs?.getBoolean("isActive", true) != false
        ) {
            StreamUrls.playStream(
                context,
                streamDataModel,
                categoryModel?.categoryId,
                searchFragment.streamType
            )
        }
    }

    override fun onClosed() {
    }
}
