/*
 * Holds one VPN server entry (login details, country, endpoint and image link) as mutable
 * properties and lets Android pass it between components through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order and with the same types, so a
 * new field has to go in at the matching position in both.
 */
package com.velbevel.devplayer.vpn.models

import android.os.Parcel
import android.os.Parcelable

class VpnModel : Parcelable {
    var vpnId: Int = 0
    var name: String = ""
    var username: String = ""
    var password: String = ""
    var country: String = ""
    var serverUrl: String = ""
    var port: Int = 0
    var imageUrl: String = ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(vpnId)
        dest.writeString(name)
        dest.writeString(username)
        dest.writeString(password)
        dest.writeString(country)
        dest.writeString(serverUrl)
        dest.writeInt(port)
        dest.writeString(imageUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VpnModel> = object : Parcelable.Creator<VpnModel> {
            override fun createFromParcel(source: Parcel): VpnModel {
                return VpnModel().apply {
                    vpnId = source.readInt()
                    // A null string read from the parcel becomes an empty string, so the non-null
                    // properties keep the same empty default a fresh VpnModel has.
                    name = source.readString() ?: ""
                    username = source.readString() ?: ""
                    password = source.readString() ?: ""
                    country = source.readString() ?: ""
                    serverUrl = source.readString() ?: ""
                    port = source.readInt()
                    imageUrl = source.readString() ?: ""
                }
            }

            override fun newArray(size: Int): Array<VpnModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
