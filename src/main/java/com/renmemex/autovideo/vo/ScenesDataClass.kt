/*
 * Parcelable scene made of a list of areas, an optional detail string and a modified flag. The
 * areas go out as a count followed by each area's own parcel data. Reading therefore takes the
 * count first, then exactly that many areas, then the detail and the flag.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

data class ScenesDataClass(
    var areas: List<AreaDataClass>,
    var detail: String?,
    var isModify: Boolean
) : Parcelable {
    /**
     * For two areas the parcel holds 2 and then both areas in list order; the loop counts down
     * from 2 and stops at zero.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { count ->
            ArrayList<AreaDataClass>(count).apply {
                var remaining = count
                while (remaining != 0){
                    add(
                        AreaDataClass.CREATOR.createFromParcel(parcel)
                    )
                    remaining--
                }
            }
        },
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(areas.size)
        (areas).forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(detail)
        // The Boolean is stored as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isModify) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScenesDataClass> {
            override fun createFromParcel(parcel: Parcel): ScenesDataClass {
                return ScenesDataClass(parcel)
            }

            override fun newArray(size: Int): Array<ScenesDataClass?> {
                return arrayOfNulls(size)
            }
        }
    }


}
