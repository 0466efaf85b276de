/*
 * Holds one area entry (two required strings and three optional integers) so it can be passed
 * through an Android Parcel. writeToParcel and the Parcel constructor must read and write the
 * fields in the same order. CREATOR is the hook the platform uses to rebuild instances, and it
 * hands off to that constructor.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

data class AreaDataClass (
    var value: String,
    var type: String,
    var trim_start: Int?,
    var trim_end: Int?,
    var duration: Int?
) : Parcelable {
    // Each nullable Int is preceded by a presence flag (1 = value follows, 0 = null)
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest)
    {
        writeString(value)
        writeString(type)
        // For example, trim_start = 40 writes 1 and then 40, while a null trim_start writes only
        // 0. The reader checks that flag before deciding whether to read a value.
        writeInt(trim_start?.let { 1 } ?: 0)
        trim_start?.let { writeInt(it) }
        writeInt(trim_end?.let { 1 } ?: 0)
        trim_end?.let { writeInt(it) }
        writeInt(duration?.let { 1 } ?: 0)
        duration?.let { writeInt(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaDataClass> = object : Parcelable.Creator<AreaDataClass> {
            override fun createFromParcel(source: Parcel): AreaDataClass =
                AreaDataClass(source)
            override fun newArray(size: Int): Array<AreaDataClass?> = arrayOfNulls(size)
        }
    }
}
