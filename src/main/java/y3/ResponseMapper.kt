package y3

import com.velbevel.devplayer.models.MultiUserDBModel
import network.UserInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Maps a login answer onto the account values that the screens read (PrefsHolder's keys). */
class ResponseMapper {

    fun toAccount(user: MultiUserDBModel, info: UserInfo): Map<String, String> = mapOf(
        "username" to user.p1,
        "password" to user.p2,
        "url" to user.p3,
        "name" to user.name,
        "status" to (info.statusText ?: ""),
        "activeconnection" to (info.activeConnections ?: ""),
        "MaxConnection" to (info.maxConnections ?: ""),
        "istrail" to if (info.isTrial == "1") "Yes" else "No",
        "createdAt" to (info.createdAt?.toLongOrNull()?.let { date(it) } ?: ""),
        "expDate" to (info.expDate ?: "")
    )

    private fun date(seconds: Long): String = SimpleDateFormat("MMMM d, yyyy", Locale.US).format(Date(seconds * 1000))
}
