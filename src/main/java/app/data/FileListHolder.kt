package app.data

import com.velbevel.ndplayer.models.FileModel

/** The recordings listed last, shared with the screens that play them. */
class FileListHolder {
    @JvmField
    var files: ArrayList<FileModel>? = null

    companion object {
        @JvmField
        var instance: FileListHolder? = null
    }
}
