/*
 * Deletes a stream from the "playlist" list once the user accepts a confirmation. It shows the
 * outcome through the owner's toast maker and reports back through the result callback. A null
 * model or a cancel does nothing.
 */
package app.stream.menu

import app.callbacks.DropListener
import app.stream.menu.ResultCallback
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R

class RemoveFavoriteCallback(
    val owner: StreamOptionsMenu,
    val model: StreamDataModel?,
    val callback: ResultCallback
) : DropListener {
    override fun onConfirm() {
        if (model != null) {
            // Series rows are keyed by seriesId, and every other type by streamId. This matches
            // how the unfavourite action in StreamOptionsMenu picks its id.
            val id = if (model.streamType == "series") {
                model.seriesId
            } else {
                model.streamId
            }
            if (owner.streamDataBase.removeStream(
                    id,
                    model.streamType,
                    "playlist"
                )
            ) {
                if ("playlist" == "playlist") {
                    owner.toastMaker.showShortToast(R.string.remove_from_playlist)
                } else {
                    owner.toastMaker.showShortToast(R.string.remove_from_fav)
                }
                // This reports false when the removal succeeded and true when it failed.
                callback.onResult(false)
            } else {
                if ("playlist" == "playlist") {
                    owner.toastMaker.showErrorToast(R.string.error_add_playlist_data)
                } else {
                    owner.toastMaker.showErrorToast(R.string.error_on_remove_tofav)
                }
                callback.onResult(true)
            }
        }
    }

    override fun onCancel() {
    }
}
