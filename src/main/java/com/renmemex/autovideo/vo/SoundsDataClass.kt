/*
 * Wraps one nullable sound string and passes it through an Android Parcel as a single string, so a
 * null value survives the round trip.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

data class SoundsDataClass(var sounds:String?) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sounds)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The JvmField annotation exposes CREATOR as a static field, which the Android framework needs
     * in order to find it when unparcelling.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SoundsDataClass> {
            override fun createFromParcel(parcel: Parcel): SoundsDataClass {
                return SoundsDataClass(parcel)
            }

            override fun newArray(size: Int): Array<SoundsDataClass?> {
                return arrayOfNulls(size)
            }
        }
    }

}
