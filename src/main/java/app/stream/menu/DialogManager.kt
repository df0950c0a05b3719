/*
 * Builds the playlist dialogs from the dialog_playlist and dialog_playlist_name layouts, reading
 * and writing playlists through streamDataBase and reporting through toastUtils. addToPlaylist,
 * showOptions and showPlaylistDialog all open the same list and differ only in the listener their
 * create button gets. After a successful add, the stream's list is refreshed through
 * streamTypeData and callback. The create and rename buttons hand their work to listener classes,
 * which are given this manager, the dialog and the stream or playlist.
 */
package app.stream.menu

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PlaylistCategoryAdapter
import app.callbacks.CategoryCallback
import app.callbacks.StreamCallback
import app.data.StreamDataBase
import app.dialogs.Dialogs
import callbacks.StreamTypeData
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R
import kotlin.jvm.internal.Ref

/**
 * The user's playlists seen from a stream: the dialog that adds the stream to one of them (or
 * creates a new one first), and the dialog that renames a playlist.
 */
class DialogManager(
    @JvmField val streamDataBase: StreamDataBase,
    @JvmField val toastUtils: ToastMaker
) {

    /** "Add to playlist" of the stream options menu. */
    fun addToPlaylist(context: Context, model: StreamDataModel, streamTypeData: StreamTypeData?, callback: StreamCallback?) =
        showPlaylistDialog(context, model, streamTypeData, callback)

    /** The options of a featured stream of the home screen: the playlists to add it to. */
    fun showOptions(context: Context, model: StreamDataModel, streamTypeData: StreamTypeData?, callback: StreamCallback?) =
        showPlaylists(context, model, streamTypeData, callback) {
            // The create button gets a CategoryDialogListener here and a StreamActionClickListener
            // in showPlaylistDialog; both are given the list dialog.
            CategoryDialogListener(it, this, context, model, streamTypeData, callback)
        }

    fun showPlaylistDialog(context: Context, model: StreamDataModel, streamTypeData: StreamTypeData?, callback: StreamCallback?) =
        showPlaylists(context, model, streamTypeData, callback) {
            StreamActionClickListener(it, this, context, model, streamTypeData, callback)
        }

    /**
     * Lists the playlists; a tap adds the stream to that one. The create button hides this dialog
     * and asks for the name of a new playlist, which then opens this list again.
     */
    private fun showPlaylists(
        context: Context, model: StreamDataModel, streamTypeData: StreamTypeData?, callback: StreamCallback?,
        createListener: (Dialog) -> View.OnClickListener
    ) {
        val dialog = Dialogs.createDialog(context, R.layout.dialog_playlist)
        // Read once when the dialog opens, so a playlist made later appears only when the list is
        // opened again.
        val playlists = streamDataBase.getCategories("playlist", false)
        // An empty list shows the no-data text. Each find goes through ?., so a layout lacking a
        // view skips that step.
        dialog.findViewById<TextView>(R.id.tv_no_data_found)?.visibility =
            if (playlists.isEmpty()) View.VISIBLE else View.GONE
        dialog.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PlaylistCategoryAdapter(context, playlists, object : PlaylistCategoryAdapter.PlaylistClickListener {
                override fun onPlaylistClick(category: CategoryModel) {
                    // The dialog closes before the write, so the result comes back as a toast
                    // after the dialog is gone.
                    dialog.dismiss()
                    // The caller's model is changed in place and keeps the chosen playlist id
                    // afterwards.
                    model.playlistCategoryId = category.categoryId
                    // A false result skips both refreshes.
                    if (streamDataBase.addStreams(arrayListOf(model), "playlist")) {
                        toastUtils.showSuccess(R.string.added_to_playlist)
                        streamTypeData?.onRefresh()
                        callback?.onRefreshRequested()
                    } else {
                        toastUtils.showError(R.string.error_add_playlist_data)
                    }
                }
            })
        }
        // The positive button is the create action, and the caller supplies its listener.
        dialog.findViewById<Button>(R.id.btn_positive)?.setOnClickListener(createListener(dialog))
        dialog.findViewById<Button>(R.id.btn_negative)?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Asks for the name of a new playlist of the stream's type. */
    fun showCreatePlaylistDialog(context: Context, model: StreamDataModel, streamTypeData: StreamTypeData?, callback: StreamCallback?) {
        val dialog = Dialogs.createDialog(context, R.layout.dialog_playlist_name)
        // The type travels in a Ref.ObjectRef, a mutable box the listener holds, rather than as a
        // plain String.
        val streamType = Ref.ObjectRef<String?>()
        streamType.element = model.streamType
        dialog.findViewById<Button>(R.id.btn_positive)?.setOnClickListener(
            CreatePlaylistClickListener(
                dialog.findViewById(R.id.et_name), context, this, dialog, model, streamType, streamTypeData, callback
            )
        )
        dialog.findViewById<Button>(R.id.btn_negative)?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Renames a playlist; the callback reloads the list that shows it. */
    fun showRenameDialog(context: Context, category: CategoryModel, callback: CategoryCallback) {
        val dialog = Dialogs.createDialog(context, R.layout.dialog_playlist_name)
        val name = dialog.findViewById<EditText>(R.id.et_name)
        // The field starts with the current name, or empty when the name is null.
        name?.setText(category.categoryName ?: "")
        dialog.findViewById<Button>(R.id.btn_positive)?.setOnClickListener(
            CategoryDialogListener(name, context, category, this, callback, dialog)
        )
        dialog.findViewById<Button>(R.id.btn_negative)?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}

/** StreamOptionsMenu's name for it. */
typealias PlaylistController = DialogManager
