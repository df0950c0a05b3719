/*
 * Runs as a Callable off the main thread and writes its result straight into the activity: files
 * and sourceFiles get the same list. The Boolean only tells the caller whether any file was found.
 */
package loaders

import app.media.VideoLoader
import app.prefs.AppPreferences
import app.store.AudioFileStore
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel
import java.io.File
import java.util.concurrent.Callable

/**
 * The files of the folder that DetailActivity shows, off the main thread: its videos from the media
 * store, or its audio files from the last folder scan; in the order of the sort dialog
 * ("videodetailsort": 1 A to Z, 2 Z to A, else as found). True when there are any.
 */
class FileLoader(private val activity: DetailActivity) : Callable<Boolean> {
    override fun call(): Boolean {
        val folder = activity.folderPath.orEmpty()
        // Matches direct children only, and folder must end with a slash: for folder /a/b/,
        // /a/b/x.mp4 matches but /a/b/c/x.mp4 does not.
        val inFolder = { path: String -> path.substringBeforeLast('/') + "/" == folder }
        val list = if (activity.contentType == "type_video") {
            VideoLoader.loadVideoPaths(activity).filter(inFolder).mapTo(ArrayList()) { path ->
                FileModel().apply {
                    parentPath = path
                    file = File(path)
                    // path keeps only the file name, name copies it, and the full path stays in
                    // parentPath.
                    this.path = path.substringAfterLast('/')
                    name = this.path
                    duration = "type_video"
                }
            }
        } else {
            AudioFileStore.instance?.files.orEmpty().filterTo(ArrayList()) { inFolder(it.parentPath.orEmpty()) }
                .onEach { it.name = it.path } // the scan's display name, the player's title
        }
        when (AppPreferences.preferences?.getInt("videodetailsort", 0)) {
            // Lowercased so that letter case does not split the order.
            1 -> list.sortBy { it.path.lowercase() }
            2 -> list.sortByDescending { it.path.lowercase() }
        }
        activity.files = list
        activity.sourceFiles = list
        return list.isNotEmpty()
    }
}
