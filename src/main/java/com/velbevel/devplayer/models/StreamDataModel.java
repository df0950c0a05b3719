package com.velbevel.devplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One live channel, movie or series (streamType "live", "movie", "series"; a playlist entry has
 * its url), with the details that the movie screen shows. The provider's lists (player_api.php)
 * fill the fields under their JSON names; epgChannelId names the channel in an XMLTV guide.
 */
public class StreamDataModel implements Parcelable {
    public int num;
    public String name;
    @SerializedName("stream_type")
    public String streamType;
    @SerializedName("stream_id")
    public String streamId;
    @SerializedName("stream_icon")
    public String streamIcon;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("series_id")
    public String seriesId;
    @SerializedName("container_extension")
    public String containerExtension;
    @SerializedName("tv_archive")
    public String catchupAvailable;
    public String recentWatchId;
    public String url;
    public String playlistCategoryId;
    @SerializedName("youtube_trailer")
    public String youtubeTrailer;
    public String backdropPath;
    public String cover;
    public String plot;
    public String description;
    public String director;
    public String cast;
    public String genre;
    public String rating;
    public String releaseDate;
    public String duration;
    @SerializedName("epg_channel_id")
    public String epgChannelId;

    public StreamDataModel() {
    }

    protected StreamDataModel(Parcel in) {
        num = in.readInt();
        String[] values = in.createStringArray();
        name = values[0];
        streamType = values[1];
        streamId = values[2];
        streamIcon = values[3];
        categoryId = values[4];
        seriesId = values[5];
        containerExtension = values[6];
        catchupAvailable = values[7];
        recentWatchId = values[8];
        url = values[9];
        playlistCategoryId = values[10];
        youtubeTrailer = values[11];
        backdropPath = values[12];
        cover = values[13];
        plot = values[14];
        description = values[15];
        director = values[16];
        cast = values[17];
        genre = values[18];
        rating = values[19];
        releaseDate = values[20];
        duration = values[21];
        epgChannelId = values[22];
    }

    /** The players call the name the title and the stream type the type. */
    public String getTitle() {
        return name;
    }

    public String getType() {
        return streamType;
    }

    public String getLogoUrl() {
        return streamIcon;
    }

    public String getBackdropUrl() {
        return backdropPath;
    }

    public String getPlaylistCategory() {
        return playlistCategoryId;
    }

    public boolean isLive() {
        return "live".equals(streamType);
    }

    /** True when there is something to play: a stream id of the provider or a playlist url. */
    public boolean isPlayable() {
        return (streamId != null && !streamId.isEmpty()) || (url != null && !url.isEmpty());
    }

    /** A live channel plays straight from its own source when it is playable. */
    public boolean hasDirectSource() {
        return isPlayable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeStringArray(new String[]{name, streamType, streamId, streamIcon, categoryId,
                seriesId, containerExtension, catchupAvailable, recentWatchId, url,
                playlistCategoryId, youtubeTrailer, backdropPath, cover, plot, description,
                director, cast, genre, rating, releaseDate, duration, epgChannelId});
    }

    public static final Creator<StreamDataModel> CREATOR = new Creator<StreamDataModel>() {
        @Override
        public StreamDataModel createFromParcel(Parcel in) {
            return new StreamDataModel(in);
        }

        @Override
        public StreamDataModel[] newArray(int size) {
            return new StreamDataModel[size];
        }
    };
}
