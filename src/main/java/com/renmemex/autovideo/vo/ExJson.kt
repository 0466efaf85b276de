/*
 * Wraps a single string so it can be passed through an Android Parcel. writeToParcel writes the
 * string, and the Parcel constructor, called through CREATOR, reads it back.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

data class ExJson(
    var jsString: String
) : Parcelable {
    constructor(source: Parcel): this(
        source.readString()!!
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(jsString)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExJson> = object : Parcelable.Creator<ExJson> {
            override fun createFromParcel(source: Parcel): ExJson = ExJson(source)
            override fun newArray(size: Int): Array<ExJson?> = arrayOfNulls(size)
        }
    }
}
