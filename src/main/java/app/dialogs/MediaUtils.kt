/*
 * Resolves the app's folders on external storage and loads images into ImageViews with Glide.
 * Every folder getter goes through getAppDirectory, which chooses a base path by SDK level and
 * creates that folder if it is missing; each subfolder getter then appends its name and creates it
 * too. Folders are checked on every call rather than cached. The image loaders do nothing when the
 * context, view or URL is absent, and print any exception instead of throwing.
 */
package app.dialogs

import android.content.Context
import android.os.Build
import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velbevel.hydrapro.R
import java.io.File

/**
 * Media and directory utility methods.
 */
object MediaUtils {

    fun getAppDirectory(): String {
        // On API 30 and above the folder sits under the public Documents directory; older versions
        // place it at the external storage root.
        val appPath: String = if (Build.VERSION.SDK_INT >= 30) {
            @Suppress("DEPRECATION")
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path}${File.separator}HydraPro"
        } else {
            "${Environment.getExternalStorageDirectory()}${File.separator}HydraPro"
        }
        val appDir = File(appPath)
        // mkdir creates only the last path segment, so the parent directory must already exist.
        if (!appDir.exists()) appDir.mkdir()
        return appPath
    }

    fun getBackupFile(fileName: String?): String {
        // A null or empty name falls back to "backup.dev", giving a path such as the app folder,
        // then BackUp, then backup.dev.
        val backupFile = if (fileName.isNullOrEmpty()) "backup.dev" else fileName
        return "${getBackupDirectory()}${File.separator}${backupFile}"
    }

    fun getBackupDirectory(): String {
        // getAppDirectory runs first and creates the base folder, which is why a single-level
        // mkdir is enough for BackUp.
        val backupDir = File("${getAppDirectory()}${File.separator}BackUp")
        if (!backupDir.exists()) backupDir.mkdir()
        return backupDir.toString()
    }

    @JvmStatic
    fun getRecordingDirectory(): String {
        // As with BackUp, the base folder is created first so this single mkdir can succeed.
        val recordingDir = File("${getAppDirectory()}${File.separator}Recording")
        if (!recordingDir.exists()) recordingDir.mkdir()
        return recordingDir.toString()
    }

    /** The recordings' folder (BackgroundTask 0 lists it). */
    @JvmStatic
    fun getRecordingPath(): String = getRecordingDirectory()

    /** Where downloads are kept before they are unpacked (the app's folder). */
    @JvmStatic
    fun getStoragePath(): String = getAppDirectory()

    fun getVpnDirectory(): String {
        // Built the same way as the backup and recording folders: the base folder first, then the
        // subfolder.
        val vpnDir = File("${getAppDirectory()}${File.separator}VPN")
        if (!vpnDir.exists()) vpnDir.mkdir()
        return vpnDir.toString()
    }

    /**
     * Load an image into an ImageView using Glide, optionally resized to 100x100.
     */
    fun loadImage(context: Context?, url: String?, imageView: ImageView?, thumbnail: Boolean = false) {
        try {
            // A null context, null view or null or empty URL skips the request entirely.
            if (context != null && !url.isNullOrEmpty() && imageView != null) {
                // In thumbnail mode the image is decoded at 100 by 100. Both branches first show a
                // copy at 0.2 of the requested size while the full image loads.
                if (thumbnail) {
                    Glide.with(context)
                        .load(url)
                        .override(100, 100)
                        .thumbnail(0.2f)
                        .into(imageView)
                } else {
                    Glide.with(context)
                        .load(url)
                        .thumbnail(0.2f)
                        .into(imageView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The "no data" panel's gif (the category list's name for showSorryPlaceholder). */
    fun loadGif(context: Context?, imageView: ImageView?) = showSorryPlaceholder(context, imageView)

    /**
     * Show the sorry gif in the given ImageView.
     */
    fun showSorryPlaceholder(context: Context?, imageView: ImageView?) {
        // Without a context or view the call does nothing; otherwise the bundled GIF resource is
        // loaded as an animated GIF.
        if (context != null && imageView != null) {
            try {
                Glide.with(context)
                    .asGif()
                    .load(R.drawable.sorrygif)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
