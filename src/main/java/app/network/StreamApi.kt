package app.network

import com.google.gson.JsonObject
import network.LoginResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** The provider server's player API (player_api.php). */
interface StreamApi {
    @GET("player_api.php")
    suspend fun login(@Query("username") username: String?, @Query("password") password: String?): LoginResponse

    /** get_vod_info (vod_id) and get_series_info (series_id): {} when the id is unknown. */
    @GET("player_api.php")
    suspend fun getInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("vod_id") vodId: String?,
        @Query("series_id") seriesId: String?
    ): JsonObject
}
