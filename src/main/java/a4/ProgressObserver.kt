/*
 * Maps the loading flag onto the cached progress bar. Only true shows it; false and null both hide
 * it, so a cleared value never leaves the spinner visible.
 */
package a4

import android.view.View
import androidx.lifecycle.Observer
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.hydrapro.R

/** The IJK live player's guide is loading (kind 0: a new channel, 1: a refresh): the progress shows meanwhile. */
class ProgressObserver(private val activity: IJKLivePlayerActivity, private val kind: Int) : Observer<Boolean?> {
    override fun onChanged(loading: Boolean?) {
        activity.findCachedView(R.id.progressBar)?.visibility = if (loading == true) View.VISIBLE else View.GONE
    }
}
