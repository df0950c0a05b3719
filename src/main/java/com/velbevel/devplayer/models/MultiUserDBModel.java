/*
 * Moves a saved profile between screens: writing to and reading from a Parcel go through the same
 * six fields in the same order. The four text fields start empty while userid and type start null,
 * so a fresh model has blank credentials but no id or type. Getters and setters cover only name
 * and p1 to p3.
 */
package com.velbevel.devplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved profile: p1 is the username, p2 the password and p3 the server or playlist URL; type
 * tells an Xtream-codes login ("xtream code api") from an M3U playlist ("xtream code m3u").
 */
public class MultiUserDBModel implements Parcelable {
    public String userid;
    /**
     * The empty defaults mean a model built with the no-argument constructor gives no null text
     * fields until a setter or assignment puts one there.
     */
    public String name = "";
    public String p1 = "";
    public String p2 = "";
    public String p3 = "";
    public String type;

    public MultiUserDBModel() {
    }

    /**
     * Reads back in writeToParcel's order; a field that was written as null comes back null,
     * replacing the empty default.
     */
    protected MultiUserDBModel(Parcel in) {
        userid = in.readString();
        name = in.readString();
        p1 = in.readString();
        p2 = in.readString();
        p3 = in.readString();
        type = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(name);
        dest.writeString(p1);
        dest.writeString(p2);
        dest.writeString(p3);
        dest.writeString(type);
    }

    public static final Creator<MultiUserDBModel> CREATOR = new Creator<MultiUserDBModel>() {
        @Override
        public MultiUserDBModel createFromParcel(Parcel in) {
            return new MultiUserDBModel(in);
        }

        @Override
        public MultiUserDBModel[] newArray(int size) {
            return new MultiUserDBModel[size];
        }
    };
}
