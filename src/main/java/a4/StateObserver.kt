/*
 * Stores the listings on the activity and labels the current programme. A null list is stored as
 * an empty ArrayList, so readers of epgListings never see null. The first listing is taken as the
 * one on now, and its title goes through AppUtils.decode unless externalEpg is set.
 */
package a4

import android.widget.TextView
import androidx.lifecycle.Observer
import app.dialogs.AppUtils
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.hydrapro.R

/**
 * The IJK live player's guide for the channel (kind 0: a new channel, 1: the playing one
 * refreshed): kept for the guide dialog, the programme on now named on the controls.
 */
class StateObserver(private val activity: IJKLivePlayerActivity, private val kind: Int) :
    Observer<ArrayList<EpgListing>?> {
    override fun onChanged(listings: ArrayList<EpgListing>?) {
        activity.epgListings = listings ?: ArrayList()
        val now = listings?.firstOrNull()
        (activity.findCachedView(R.id.tvCurrentProgramName) as? TextView)?.text =
            now?.title?.let { if (now.externalEpg) it else AppUtils.decode(it) } ?: ""
    }
}
