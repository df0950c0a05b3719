/*
 * Queries MediaStore on the calling thread for every video's DATA column, keeping only paths whose
 * files have bytes on disk.
 */
package app.media

import android.content.Context
import android.provider.MediaStore

/** The video files that the device's media store knows, by path (the local media player's folders). */
object VideoLoader {
    @JvmStatic
    fun loadVideoPaths(context: Context): ArrayList<String> {
        val paths = ArrayList<String>()
        @Suppress("DEPRECATION")
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.Media.DATA), null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a path are skipped.
                val path = cursor.getString(0) ?: continue
                // length() is also 0 for a missing file, so entries the store still lists after
                // deletion drop out.
                if (java.io.File(path).length() > 0) paths.add(path)
            }
        }
        // Without a cursor, the list comes back empty.
        return paths
    }
}
