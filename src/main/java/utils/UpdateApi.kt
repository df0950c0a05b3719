package utils

import com.velbevel.devplayer.activities.AppActivity
import java.util.concurrent.Callable

/**
 * The update check's source. There is no update server here: the latest version is the version of
 * the app installed, so the check always answers "no update".
 */
object UpdateApi : Callable<String> {
    override fun call(): String {
        val context = AppActivity.appContext
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0"
    }
}
