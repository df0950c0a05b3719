/*
 * Both calls reach the provider through apiClient.api(serverUrl).getInfo, passing the stored
 * credentials and an action name, and then hand the raw JSON to mapper. The work runs on
 * dispatchers.io. Any exception, whether from the network or from mapping, prints its stack trace
 * and ends in null.
 */
package repository

import app.converter.DataConverter
import app.mapper.DataMapper
import app.network.NetworkHelper
import app.network.RetrofitProvider
import app.stream.menu.DataStoreHelper
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import kotlinx.coroutines.withContext

/** A movie's or a series' details, and a series' episodes, from the signed-in account's provider. */
class MovieSeriesRepository(
    val converter: DataConverter,
    val mapper: DataMapper,
    val apiClient: RetrofitProvider,
    val networkHelper: NetworkHelper,
    val dataStoreHelper: DataStoreHelper
) {
    val dispatchers = AppDispatchers()

    /** The movie with its details filled in (get_vod_info); null when the server can't be reached. */
    suspend fun getMovieInfo(movie: StreamDataModel): StreamDataModel? = withContext(dispatchers.io) {
        try {
            // The last two arguments of getInfo exclude each other: a movie passes its streamId
            // and null, a series passes null and its seriesId.
            val json = apiClient.api(dataStoreHelper.serverUrl)
                .getInfo(dataStoreHelper.username, dataStoreHelper.password, "get_vod_info", movie.streamId, null)
            mapper.toMovie(json, movie)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The series with its details filled in and its episodes by season (get_series_info); null when
     * the server can't be reached.
     */
    suspend fun getSeriesInfo(series: StreamDataModel): Pair<StreamDataModel, LinkedHashMap<String, ArrayList<EpisodeSeasonModel>>>? =
        withContext(dispatchers.io) {
            try {
                val json = apiClient.api(dataStoreHelper.serverUrl)
                    .getInfo(dataStoreHelper.username, dataStoreHelper.password, "get_series_info", null, series.seriesId)
                // Both mappers read the same response, and a failure in either one discards the
                // whole pair.
                Pair(mapper.toSeries(json, series), mapper.toEpisodes(json))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
}
