/*
 * Carries a template's id and five required string fields through an Android Parcel. writeToParcel
 * writes the id first and then the strings in declaration order. The Parcel constructor reads them
 * back in that same order, so reordering either side puts values into the wrong fields.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

data class AutoVideoInitClass(
    var template_id: Int,
    var template_name: String,
    var template_detail: String,
    var template_type: String,
    var template_date: String,
    var template_obj: String
) : Parcelable {
    /**
     * Every string is force-unwrapped, so a parcel with a null in any of these slots throws while
     * being read.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(template_id)
        writeString(template_name)
        writeString(template_detail)
        writeString(template_type)
        writeString(template_date)
        writeString(template_obj)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutoVideoInitClass> =
            object : Parcelable.Creator<AutoVideoInitClass> {
                override fun createFromParcel(source: Parcel): AutoVideoInitClass =
                    AutoVideoInitClass(source)
                override fun newArray(size: Int): Array<AutoVideoInitClass?> = arrayOfNulls(size)
            }
    }
}
