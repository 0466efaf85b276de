/*
 * Holds one member's id, names, email, profile image and token as six strings and carries them
 * through an Android Parcel. writeToParcel and the private Parcel constructor, which CREATOR
 * calls, use one fixed field order.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

class MemberDataClass(
    var member_id : String,
    var member_fullname : String,
    var member_displayname : String,
    var member_email : String,
    var member_img_profile : String,
    var member_token : String
) : Parcelable {
    /**
     * Reads the six strings in the same order writeToParcel wrote them. Each must be non-null,
     * because a null read fails the non-null assertion with an exception.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(member_id)
        parcel.writeString(member_fullname)
        parcel.writeString(member_displayname)
        parcel.writeString(member_email)
        parcel.writeString(member_img_profile)
        parcel.writeString(member_token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MemberDataClass> {
            override fun createFromParcel(parcel: Parcel): MemberDataClass {
                return MemberDataClass(parcel)
            }

            override fun newArray(size: Int): Array<MemberDataClass?> {
                return arrayOfNulls(size)
            }
        }
    }

}
