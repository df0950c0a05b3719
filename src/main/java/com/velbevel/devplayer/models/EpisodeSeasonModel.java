/*
 * An episode that travels between screens as a Parcelable. All seven fields are strings, written
 * in declaration order and read back in that same order by the Parcel constructor, so a new field
 * has to go into both at the same place. Any field can be null; writeString and readString keep
 * null as null.
 */
package com.velbevel.devplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a series season.
 */
public class EpisodeSeasonModel implements Parcelable {
    /**
     * Every value, even the duration and the release date, stays as text; nothing in this class
     * parses it.
     */
    public String id;
    public String title;
    public String imageUrl;
    public String plot;
    public String duration;
    public String releaseDate;
    /** The episode file's extension (mp4, mkv ...): its stream address ends with it. */
    public String containerExtension;

    public EpisodeSeasonModel() {
    }

    protected EpisodeSeasonModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        plot = in.readString();
        duration = in.readString();
        releaseDate = in.readString();
        containerExtension = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(plot);
        dest.writeString(duration);
        dest.writeString(releaseDate);
        dest.writeString(containerExtension);
    }

    public static final Creator<EpisodeSeasonModel> CREATOR = new Creator<EpisodeSeasonModel>() {
        @Override
        public EpisodeSeasonModel createFromParcel(Parcel in) {
            return new EpisodeSeasonModel(in);
        }

        @Override
        public EpisodeSeasonModel[] newArray(int size) {
            return new EpisodeSeasonModel[size];
        }
    };
}
