/*
 * Every call is a GET of player_api.php relative to the base URL, with the credentials as query
 * parameters and action choosing the answer. The suspend functions return the parsed body and
 * throw on a failed request or a non-2xx status. getSimpleData alone returns a Call, which the
 * caller must execute or enqueue.
 */
package app.network

import com.google.gson.JsonObject
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import network.EpgResponse
import network.LoginResponse
import retrofit2.Call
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

    /** get_live_categories, get_vod_categories, get_series_categories. */
    @GET("player_api.php")
    suspend fun getCategories(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String
    ): ArrayList<CategoryModel>

    /** get_live_streams, get_vod_streams, get_series: the streams of every category. */
    @GET("player_api.php")
    suspend fun getStreams(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String
    ): ArrayList<StreamDataModel>

    /** get_simple_data_table: every programme of a channel in the guide, past ones too (catch-up). */
    @GET("player_api.php")
    fun getSimpleData(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String,
        @Query("stream_id") streamId: String
    ): Call<EpgResponse>
}
