/*
 * Describes a folder for listing and passes it between components as a Parcelable. The Parcel
 * constructor reads name, path, videoCount, thumbnail and lastModifiedText in exactly the order
 * writeToParcel writes them, so a field added to one must go at the same place in the other. There
 * is no equals override, so two instances compare by reference.
 */
package com.velbevel.ndplayer.models

import android.os.Parcel
import android.os.Parcelable

class FolderModel() : Parcelable {

    @JvmField var name: String = ""
    @JvmField var path: String = ""
    var thumbnail: String = ""
    @JvmField var lastModifiedText: String = ""
    var videoCount: Int = 0

    // Constructor to initialize the properties from a Parcel
    constructor(parcel: Parcel) : this() {
        name = parcel.readString().toString()
        path = parcel.readString().toString()
        videoCount = parcel.readInt()
        thumbnail = parcel.readString().toString()
        lastModifiedText = parcel.readString().toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        dest.writeInt(videoCount)
        dest.writeString(thumbnail)
        dest.writeString(lastModifiedText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FolderModel> {
        override fun createFromParcel(parcel: Parcel): FolderModel {
            return FolderModel(parcel)
        }

        override fun newArray(size: Int): Array<FolderModel?> {
            return arrayOfNulls(size)
        }
    }
}
