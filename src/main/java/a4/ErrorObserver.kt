/*
 * Shows a non-empty message as a toast, with 3000 and 3 passed as they are. Null or empty messages
 * are skipped, and so is any message while the activity is finishing, so no toast outlives the
 * screen.
 */
package a4

import androidx.lifecycle.Observer
import app.ui.ToastUtil
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity

/** Why the IJK live player's guide could not be loaded (kind 0: a new channel, 1: a refresh): a toast. */
class ErrorObserver(private val activity: IJKLivePlayerActivity, private val kind: Int) : Observer<String?> {
    override fun onChanged(message: String?) {
        if (!message.isNullOrEmpty() && !activity.isFinishing) ToastUtil.showToast(message, 3000, 3)
    }
}
