/*
 * Parcelable record for one video in a list: two required Int ids followed by nine nullable
 * strings, project_id among them. writeToParcel and the private constructor, which CREATOR calls,
 * use one fixed order, so adding or moving a field means changing both.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

class MyVideoItemListDataClass(
    var my_video_id: Int,
    var member_id: Int,
    var project_id: String?,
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
     * Reads the two ids as plain ints and then the nine strings, in the order writeToParcel wrote
     * them. A string written as null comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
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
        // The ids are non-null Ints, so they are written bare, with no presence flag before them.
        parcel.writeInt(my_video_id)
        parcel.writeInt(member_id)
        parcel.writeString(project_id)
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
        val CREATOR = object : Parcelable.Creator<MyVideoItemListDataClass> {
            override fun createFromParcel(parcel: Parcel): MyVideoItemListDataClass {
                return MyVideoItemListDataClass(parcel)
            }

            override fun newArray(size: Int): Array<MyVideoItemListDataClass?> {
                return arrayOfNulls(size)
            }
        }
    }

}
