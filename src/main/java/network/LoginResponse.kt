/*
 * Gson targets for the login answer: LoginResponse wraps the user_info object, and UserInfo maps
 * its keys, renaming several of them (auth becomes status, status becomes statusText). Fields
 * without @SerializedName, such as username and password, are read under their own names.
 */
package network

import com.google.gson.annotations.SerializedName

/** The provider's answer to player_api.php without an action: the account (user_info). */
class LoginResponse {
    @SerializedName("user_info")
    var userInfo: UserInfo? = null
}

/** user_info: status is "auth" (1 for good credentials), statusText the account status ("Active" ...). */
class UserInfo {
    /**
     * Stays 0 when auth is missing, and UserRepositoryImpl.login starts a session only when it is
     * 1.
     */
    @SerializedName("auth")
    var status: Int = 0

    @SerializedName("status")
    var statusText: String? = null

    var username: String? = null

    var password: String? = null

    /**
     * The expiry and the counts below are kept as the text they arrive in; nothing here parses
     * them.
     */
    @SerializedName("exp_date")
    var expDate: String? = null

    @SerializedName("is_trial")
    var isTrial: String? = null

    @SerializedName("active_cons")
    var activeConnections: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("max_connections")
    var maxConnections: String? = null
}
