/*
 * Flattens a stored profile and a login answer into String pairs under fixed keys, ready to be
 * written as text.
 */
package y3

import com.velbevel.devplayer.models.MultiUserDBModel
import network.UserInfo

/** Maps a login answer onto the account values that the screens read (PrefsHolder's keys; dates as epoch seconds). */
class ResponseMapper {

    /**
     * Null answer fields become empty strings. istrail is "Yes" only for exactly "1", so null or
     * "0" give "No".
     */
    fun toAccount(user: MultiUserDBModel, info: UserInfo): Map<String, String> = mapOf(
        "username" to user.p1,
        "password" to user.p2,
        "url" to user.p3,
        "name" to user.name,
        "status" to (info.statusText ?: ""),
        "activeconnection" to (info.activeConnections ?: ""),
        "MaxConnection" to (info.maxConnections ?: ""),
        "istrail" to if (info.isTrial == "1") "Yes" else "No",
        "createdAt" to (info.createdAt ?: ""),
        "expDate" to (info.expDate ?: "")
    )
}
