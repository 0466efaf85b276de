/*
 * Carries a video's three ids, name, detail, date, object, three resolution strings and thumbnail
 * through an Android Parcel, and any of these fields may be null. writeToParcel and the private
 * Parcel constructor must keep the same field order. Each Int id gets a presence flag because a
 * Parcel int cannot hold null; strings are written directly.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

class MyVideoInitClass(
    var my_video_id: Int?,
    var member_id: Int?,
    var project_id: Int?,
    var my_video_name: String?,
    var my_video_detail: String?,
    var my_video_date: String?,
    var my_video_object: String?,
    var my_video_320: String?,
    var my_video_720: String?,
    var my_video_1080: String?,
    var my_video_thumbnail: String?
) : Parcelable {
    /**
     * Each id reads its flag first and reads a value only when the flag is non-zero, so the two
     * readInt calls in each line must run in this order.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt()!=0) parcel.readInt() else null,
        if (parcel.readInt()!=0) parcel.readInt() else null,
        if (parcel.readInt()!=0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For my_video_id = 5 this writes 1 and then 5. For null it writes only 0, and the reader
        // turns that back into null without reading a value.
        if(my_video_id != null){
            parcel.writeInt(1)
            parcel.writeInt(my_video_id!!)
        }else{
            parcel.writeInt(0)
        }
        if(member_id != null){
            parcel.writeInt(1)
            parcel.writeInt(member_id!!)
        }else{
            parcel.writeInt(0)
        }
        if(project_id != null){
            parcel.writeInt(1)
            parcel.writeInt(project_id!!)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(my_video_name)
        parcel.writeString(my_video_detail)
        parcel.writeString(my_video_date)
        parcel.writeString(my_video_object)
        parcel.writeString(my_video_320)
        parcel.writeString(my_video_720)
        parcel.writeString(my_video_1080)
        parcel.writeString(my_video_thumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MyVideoInitClass> {
            override fun createFromParcel(parcel: Parcel): MyVideoInitClass {
                return MyVideoInitClass(parcel)
            }

            override fun newArray(size: Int): Array<MyVideoInitClass?> {
                return arrayOfNulls(size)
            }
        }
    }

}
