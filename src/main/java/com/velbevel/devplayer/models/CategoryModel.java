/*
 * Carries a category between screens. Gson fills the id and name from category_id and
 * category_name; the other fields are set by the app. Parceling writes the six fields in a fixed
 * order, and the Parcel constructor reads them back in that same order, with the two flags stored
 * as the ints 1 and 0.
 */
package com.velbevel.devplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category of live, movie or series streams (streamType), with the number of its streams, its
 * parental lock and its selection in a list.
 */
public class CategoryModel implements Parcelable {
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("category_name")
    public String categoryName;
    /**
     * Has no SerializedName, so under Gson's default naming only a "streamType" key fills it;
     * getCategoryType and setCategoryType read and write this same field.
     */
    public String streamType;
    public int count;
    public boolean locked;
    public boolean selected;

    public CategoryModel() {
    }

    /**
     * Must read in exactly writeToParcel's order: a new field has to be added at the same place in
     * both sequences.
     */
    protected CategoryModel(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
        streamType = in.readString();
        count = in.readInt();
        // Any nonzero int reads as true, which matches the 1 written for true.
        locked = in.readInt() != 0;
        selected = in.readInt() != 0;
    }

    /** The stream list reads the stream type as the category type. */
    public String getCategoryType() {
        return streamType;
    }

    public void setCategoryType(String categoryType) {
        streamType = categoryType;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(streamType);
        dest.writeInt(count);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Android looks up the CREATOR field to rebuild this class from a parcel.
     */
    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };
}
