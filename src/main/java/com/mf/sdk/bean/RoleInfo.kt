/*
 * Holds a game role's details as nullable strings and makes them Parcelable. The Parcel
 * constructor reads the eight fields in exactly the order writeToParcel writes them, so the two
 * lists must change together.
 */
package com.mf.sdk.bean

import android.os.Parcel
import android.os.Parcelable

class RoleInfo() : Parcelable {
    var roleId: String? = null
    var roleName: String? = null
    var roleLevel: String? = null
    var serverName: String? = null
    var serverId: String? = null //区服Id
    var vipLevel: String? = null
    var partyName: String? = null
    var roleBalance: String? = null


    /**
     * Every field is read with readString, so a field that was null when written comes back as
     * null.
     */
    constructor(parcel: Parcel) : this() {
        roleId = parcel.readString()
        roleName = parcel.readString()
        roleLevel = parcel.readString()
        serverName = parcel.readString()
        serverId = parcel.readString()
        vipLevel = parcel.readString()
        partyName = parcel.readString()
        roleBalance = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roleId)
        parcel.writeString(roleName)
        parcel.writeString(roleLevel)
        parcel.writeString(serverName)
        parcel.writeString(serverId)
        parcel.writeString(vipLevel)
        parcel.writeString(partyName)
        parcel.writeString(roleBalance)
    }


    /**
     * CREATOR is the name Android looks up to rebuild a RoleInfo from a Parcel or to allocate an
     * array of them.
     */
    companion object CREATOR : Parcelable.Creator<RoleInfo> {
        override fun createFromParcel(parcel: Parcel): RoleInfo {
            return RoleInfo(parcel)
        }

        override fun newArray(size: Int): Array<RoleInfo?> {
            return arrayOfNulls(size)
        }
    }


}
