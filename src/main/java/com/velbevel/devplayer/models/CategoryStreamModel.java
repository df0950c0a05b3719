/*
 * Pairs a category with one of its streams so that both travel as a single Parcelable. Each part
 * is written as a nested parcelable and read back in the same order, category first, with its own
 * class's loader.
 */
package com.velbevel.devplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live category with the stream picked in it, handed to the live category dialog.
 */
public class CategoryStreamModel implements Parcelable {
    public CategoryModel categoryModel;
    public StreamDataModel streamDataModel;

    public CategoryStreamModel() {
    }

    protected CategoryStreamModel(Parcel in) {
        // A part that was written as null comes back as null.
        categoryModel = in.readParcelable(CategoryModel.class.getClassLoader());
        streamDataModel = in.readParcelable(StreamDataModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(categoryModel, flags);
        dest.writeParcelable(streamDataModel, flags);
    }

    public static final Creator<CategoryStreamModel> CREATOR = new Creator<CategoryStreamModel>() {
        @Override
        public CategoryStreamModel createFromParcel(Parcel in) {
            return new CategoryStreamModel(in);
        }

        @Override
        public CategoryStreamModel[] newArray(int size) {
            return new CategoryStreamModel[size];
        }
    };
}
