/*
 * Runs a two-step dialog flow for one FileModel. The options dialog passes this listener, the
 * model and a kind to the shared click-listener classes; onRename then opens a name dialog, and
 * onDelete a confirmation. Both actions work on the File that fileOf resolves, show a toast when
 * the filesystem call fails, and then ask DetailActivity to read its list again.
 */
package loaders

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.adapters.ActionClickListener
import app.adapters.DialogClickListener
import app.confirm.ConfirmListener
import app.dialogs.Dialogs
import app.dialogs.ToastUtils
import app.listeners.FileOptionCallBack
import app.prompts.showDeleteConfirmation
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel
import java.io.File

/** A long press on a local file: rename it or delete it; the folder's list is read again after. */
class FileItemListener(private val activity: DetailActivity) : FileOptionCallBack {

    override fun onFileOption(model: FileModel) {
        val dialog = Dialogs.createDialog(activity, R.layout.file_options_dialog)
        // Falls back to the model's path when no File can be resolved.
        dialog.findViewById<TextView>(R.id.tv_title)?.text = fileOf(model)?.name ?: model.path
        dialog.findViewById<Button>(R.id.btn_positive)?.setOnClickListener(ActionClickListener(this, model, dialog, RENAME))
        dialog.findViewById<Button>(R.id.btn_negative)?.setOnClickListener(DialogClickListener(dialog, this, model, DELETE))
        dialog.show()
    }

    override fun onRename(model: FileModel) {
        // A model with neither file nor parentPath opens nothing.
        val file = fileOf(model) ?: return
        val dialog = Dialogs.createDialog(activity, R.layout.dialog_playlist_name)
        val name = dialog.findViewById<EditText>(R.id.et_name)
        name?.setText(file.name)
        dialog.findViewById<Button>(R.id.btn_positive)?.setOnClickListener {
            val newName = name?.text?.toString()?.trim().orEmpty()
            // Empty names are refused, and so are names with a slash, which would point into
            // another folder.
            if (newName.isEmpty() || newName.contains('/')) {
                name?.error = activity.getString(R.string.required)
                return@setOnClickListener
            }
            val target = File(file.parentFile, newName)
            // An existing target blocks the rename unless it differs only in case: a.mp4 to A.mp4
            // passes this check.
            if (!newName.equals(file.name, ignoreCase = true) && target.exists()) {
                name?.error = activity.getString(R.string.file_action_failed)
                return@setOnClickListener
            }
            dialog.dismiss()
            // The list is read again even after a failure, so it shows what is really on disk.
            if (!file.renameTo(target)) fail()
            activity.loadFileList()
        }
        dialog.findViewById<Button>(R.id.btn_negative)?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onDelete(model: FileModel) {
        val file = fileOf(model) ?: return
        showDeleteConfirmation(activity, object : ConfirmListener {
            override fun onConfirm() {
                // As with rename, the list is reloaded whether or not the delete succeeded.
                if (!file.delete()) fail()
                activity.loadFileList()
            }
        })
    }

    /**
     * When file is absent, parentPath holds the full path, as in FileLoader's video models.
     */
    private fun fileOf(model: FileModel): File? = model.file ?: model.parentPath?.let { File(it) }

    private fun fail() = ToastUtils.makeToast(activity, activity.getString(R.string.file_action_failed), 3000, 3).show()

    companion object {
        // The kinds of the shared click listeners that hand the choices on.
        private const val RENAME = 1
        private const val DELETE = 3
    }
}
