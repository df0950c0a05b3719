/*
 * Copies fields from the provider's JSON into an existing model one at a time through text, which
 * reduces any JSON shape to a string or null. Each assignment keeps the model's old value when the
 * answer lacks the field, so a details answer only adds to what the stream list already gave.
 * toEpisodes builds a new map instead of filling a model.
 */
package app.mapper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel

/** Maps the provider's answers (get_vod_info, get_series_info) onto the app's models. */
class DataMapper {

    /** The text of a JSON value: null for JSON null, the first entry of an array. */
    fun text(element: JsonElement?): String? = when {
        // A missing field and an explicit JSON null both give null, so the callers keep the old
        // value.
        element == null || element.isJsonNull -> null
        // An array yields its first element, read recursively: [["a"]] gives "a", and [] gives
        // null.
        element.isJsonArray -> element.asJsonArray.firstOrNull()?.let { text(it) }
        // asString turns numbers and booleans into their text, so 7.5 becomes "7.5" and true
        // becomes "true". A JSON object falls through to null.
        element.isJsonPrimitive -> element.asString
        else -> null
    }

    /** Fills the movie's details from get_vod_info's info and movie_data. */
    fun toMovie(json: JsonObject, movie: StreamDataModel): StreamDataModel {
        // An answer without an info object, such as the {} returned for an unknown id, hands back
        // the model unchanged.
        val info = json.getAsJsonObject("info") ?: return movie
        // The fields shared with series are filled first, then the movie-only ones below.
        fillDetails(info, movie)
        // A movie's cover comes from movie_image, whereas series use cover.
        movie.cover = text(info.get("movie_image")) ?: movie.cover
        // Key spelling differs between the answers: movies send releasedate, while series send
        // releaseDate.
        movie.releaseDate = text(info.get("releasedate")) ?: movie.releaseDate
        movie.description = text(info.get("description")) ?: movie.description
        movie.duration = text(info.get("duration")) ?: movie.duration
        // Without a movie_data object, the extension stays as the list gave it.
        json.getAsJsonObject("movie_data")?.let {
            movie.containerExtension = text(it.get("container_extension")) ?: movie.containerExtension
        }
        return movie
    }

    /** Fills the series' details from get_series_info's info. */
    fun toSeries(json: JsonObject, series: StreamDataModel): StreamDataModel {
        val info = json.getAsJsonObject("info") ?: return series
        fillDetails(info, series)
        series.cover = text(info.get("cover")) ?: series.cover
        series.releaseDate = text(info.get("releaseDate")) ?: series.releaseDate
        // episode_run_time fills the same duration field that movies fill from duration.
        series.duration = text(info.get("episode_run_time")) ?: series.duration
        return series
    }

    private fun fillDetails(info: JsonObject, model: StreamDataModel) {
        // Keys with the same name in both answers. For example, info {"name": null, "plot": "x"}
        // keeps the old name and sets plot to "x".
        model.name = text(info.get("name")) ?: model.name
        model.plot = text(info.get("plot")) ?: model.plot
        model.cast = text(info.get("cast")) ?: model.cast
        model.director = text(info.get("director")) ?: model.director
        model.genre = text(info.get("genre")) ?: model.genre
        model.rating = text(info.get("rating")) ?: model.rating
        model.youtubeTrailer = text(info.get("youtube_trailer")) ?: model.youtubeTrailer
        model.backdropPath = text(info.get("backdrop_path")) ?: model.backdropPath
    }

    /** get_series_info's episodes, by season number in the provider's order. */
    fun toEpisodes(json: JsonObject): LinkedHashMap<String, ArrayList<EpisodeSeasonModel>> {
        val seasons = LinkedHashMap<String, ArrayList<EpisodeSeasonModel>>()
        // A missing or non-object episodes value gives an empty map.
        val episodes = json.get("episodes")?.takeIf { it.isJsonObject }?.asJsonObject ?: return seasons
        // Gson's JsonObject keeps insertion order and the LinkedHashMap keeps it too, so seasons
        // come out in the answer's order.
        for ((season, list) in episodes.entrySet()) {
            // A season whose value is not an array is left out of the map entirely.
            if (!list.isJsonArray) continue
            // Non-object elements are dropped, so a season holding only such elements maps to an
            // empty list.
            seasons[season] = list.asJsonArray.filter { it.isJsonObject }.mapTo(ArrayList()) {
                val episode = it.asJsonObject
                // An episode without an info object still gets its id, title and extension, while
                // the info fields stay null.
                val info = episode.get("info")?.takeIf { info -> info.isJsonObject }?.asJsonObject
                EpisodeSeasonModel().apply {
                    id = text(episode.get("id"))
                    title = text(episode.get("title"))
                    containerExtension = text(episode.get("container_extension"))
                    imageUrl = text(info?.get("movie_image"))
                    plot = text(info?.get("plot"))
                    duration = text(info?.get("duration"))
                    releaseDate = text(info?.get("releasedate"))
                }
            }
        }
        return seasons
    }
}
