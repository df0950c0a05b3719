/*
 * Decides whether storage may be written and, when it may not, asks for read and write access
 * together under one request code, so a screen's onRequestPermissionsResult can match the answer.
 * checkPermission returns at once without waiting for the user. A false result therefore means the
 * request is pending, or was never made because the context wasn't an activity.
 */
package app.dialogs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The storage permission that backups, recordings and VPN certificates are written under. From
 * Android 11 (scoped storage) the app's own files need none.
 */
object PermissionUtils {
    /** The request code the screens' onRequestPermissionsResult looks for. */
    const val STORAGE_REQUEST = 200

    private val STORAGE = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @JvmStatic
    fun hasPermission(context: Context): Boolean = AppUtils.isScopedStorage() ||
        STORAGE.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Whether storage may be written; if not, asks for it (when the context is a screen). */
    @JvmStatic
    fun checkPermission(context: Context): Boolean {
        if (hasPermission(context)) return true
        (context as? Activity)?.let { ActivityCompat.requestPermissions(it, STORAGE, STORAGE_REQUEST) }
        return false
    }
}
