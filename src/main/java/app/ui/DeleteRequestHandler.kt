/*
 * On confirm it gets the activity's StreamCatViewModel, the same instance the screen holds for
 * that activity, and asks it to delete the item; cancel does nothing.
 */
package app.ui

import androidx.lifecycle.ViewModelProvider
import app.callbacks.DropListener
import app.models.AboutItem
import com.velbevel.devplayer.activities.ClearActivity
import com.velbevel.devplayer.viewmodels.StreamCatViewModel

/** ClearActivity's confirmation: a confirmed item is cleared by the screen's view model. */
class DeleteRequestHandler(val item: AboutItem, val activity: ClearActivity) : DropListener {

    override fun onConfirm() {
        ViewModelProvider(activity).get(StreamCatViewModel::class.java).deleteData(item)
    }

    override fun onCancel() {}
}
