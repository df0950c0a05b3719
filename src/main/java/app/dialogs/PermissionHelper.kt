/*
 * Hands the activity to PermissionUtils.checkPermission, which requests storage access only when
 * it is missing.
 */
package app.dialogs

import android.app.Activity

/** Asks for the storage permission when a screen opens that writes to storage (the VPN import). */
object PermissionHelper {
    @JvmStatic
    fun checkStoragePermissions(activity: Activity) {
        PermissionUtils.checkPermission(activity)
    }
}
