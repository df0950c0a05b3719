/*
 * Each method receives the FileModel of the row whose menu was used, and the implementer carries
 * out that action.
 */
package app.listeners

import com.velbevel.ndplayer.models.FileModel

/** The actions of a local file's option menu. */
interface FileOptionCallBack {
    fun onFileOption(model: FileModel)
    fun onRename(model: FileModel)
    fun onDelete(model: FileModel)
}
