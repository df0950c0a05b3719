/*
 * call() does blocking network I/O, so it has to run off the main thread.
 */
package utils

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.hydrapro.R
import java.io.IOException
import java.net.URL
import java.util.concurrent.Callable

/**
 * The update check's source: the latest version name, as the update server (the setting
 * update_server, res/values/servers.xml) answers it at /update/version. The check has no error
 * path (UpdateCheckCallback is its only consumer), so a server that can't be reached gives the
 * installed version: no update found.
 */
object UpdateApi : Callable<String> {
    override fun call(): String {
        val context = AppActivity.appContext
        return try {
            // trimEnd removes a trailing slash so the path isn't doubled, and trimming the body
            // keeps a trailing newline out of the version comparison.
            URL(context.getString(R.string.update_server).trimEnd('/') + "/update/version").readText().trim()
        } catch (e: IOException) {
            e.printStackTrace()
            // A null versionName becomes "1.0".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0"
        }
    }
}
