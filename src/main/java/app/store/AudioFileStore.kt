/*
 * A shared holder for scanned audio files; instance stays null until a caller assigns one.
 */
package app.store

import com.velbevel.ndplayer.models.FileModel

/** The audio files of the last scan of the local media player, for its folder screens. */
class AudioFileStore {
    var files: ArrayList<FileModel> = ArrayList()

    companion object {
        @JvmStatic
        var instance: AudioFileStore? = null
    }
}
