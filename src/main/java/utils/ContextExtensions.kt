package utils

import java.io.File

/** File helpers of the VPN connector (it clears the caches when no tunnel is up). */
object ContextExtensions {
    /** Deletes a directory with all it holds; true when it is gone. */
    @JvmStatic
    fun deleteDir(dir: File?): Boolean = dir != null && dir.deleteRecursively()
}
