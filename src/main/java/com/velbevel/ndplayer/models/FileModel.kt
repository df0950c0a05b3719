/*
 * Holds one media file's details and carries them between components as a Parcelable. Identity is
 * the pair of path and folderName, which equals and hashCode both use, so collections treat
 * entries with the same path and folder as one. writeToParcel and createFromParcel must move the
 * fields in the same order. The File reference is not carried, so it is null after unparceling.
 */
package com.velbevel.ndplayer.models

import android.os.Parcel
import android.os.Parcelable

import java.io.File

class FileModel(
    @JvmField var path: String = "",
    @JvmField var name: String = "",
    var extension: String = "",
    var parentPath: String? = null,
    @JvmField var folderName: String = "",
    var lastModified: Long = 0,
    var duration: String = "",

    var resolution: String = "",
    var size: Long? = null,
    var thumbnail: String? = null,
    @JvmField var file: File? = null
) : Parcelable {

    /** The media type ("type_video" ...) and the id that the recordings list gives each file. */
    @JvmField var type: String = ""
    var id: String = ""

    fun setFolderName(f: String) {
        folderName = f
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        // This is an exact class comparison: a subclass instance never equals a FileModel, and
        // null gives false.
        if (other?.javaClass != FileModel::class.java)
            return false

        val other2 = other as FileModel

        // All other fields are ignored: two entries with the same path and folderName but
        // different names or sizes are equal.
        return (other2.path == this.path && other2.folderName == this.folderName)
    }

    override fun hashCode(): Int {
        // Built from the same two fields as equals, so equal objects hash alike; for example, a
        // path hash of 10 and a folder hash of 3 give 313.
        return 31 * path.hashCode() + folderName.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeString(extension)
        parcel.writeString(parentPath)
        parcel.writeString(folderName)
        parcel.writeLong(lastModified)
        parcel.writeString(duration)

        parcel.writeString(resolution)
        // writeValue is used because size is nullable; the reader casts back with as?, so a null
        // stays null.
        parcel.writeValue(size)
        parcel.writeString(thumbnail)
        parcel.writeString(type)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileModel> {
        override fun createFromParcel(parcel: Parcel): FileModel {
            return FileModel().apply {
                path = parcel.readString().toString()
                name = parcel.readString().toString()
                extension = parcel.readString().toString()
                parentPath = parcel.readString()
                folderName = parcel.readString().toString()
                lastModified = parcel.readLong()
                duration = parcel.readString().toString()
                resolution = parcel.readString().toString()
                size = parcel.readValue(Long::class.java.classLoader) as? Long
                thumbnail = parcel.readString()
                type = parcel.readString().toString()
                id = parcel.readString().toString()
            }

        }

        override fun newArray(size: Int): Array<FileModel?> {
            return arrayOfNulls(size)
        }
    }
}
