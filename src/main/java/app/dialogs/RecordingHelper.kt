/*
 * Both checks go through PermissionUtils.checkPermission, so asking whether a recording is allowed
 * may also bring up the storage permission request.
 */
package app.dialogs

import android.content.Context

/** Recordings are written under the app's folder (MediaUtils.getRecordingDirectory). */
object RecordingHelper {
    /** Whether a recording may start: storage can be written; asks for it otherwise. */
    @JvmStatic
    fun canRecord(context: Context): Boolean = PermissionUtils.checkPermission(context)

    @JvmStatic
    fun hasPermission(context: Context): Boolean = canRecord(context)
}
