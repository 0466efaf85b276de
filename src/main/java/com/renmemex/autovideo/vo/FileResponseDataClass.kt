/*
 * Wraps one nullable file name in a Parcelable so it can cross Android Parcel boundaries. CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * 파일 응답 클래스 구조
 */
data class FileResponseDataClass(
    var file_name: String?
) : Parcelable {
    /**
     * No null check is applied here, so a null file_name written by writeToParcel reads back as
     * null instead of throwing.
     */
    constructor(source: Parcel) : this(
        source.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(file_name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileResponseDataClass> =
            object : Parcelable.Creator<FileResponseDataClass> {
                override fun createFromParcel(source: Parcel): FileResponseDataClass =
                    FileResponseDataClass(source)
                override fun newArray(size: Int): Array<FileResponseDataClass?> = arrayOfNulls(size)
            }
    }
}
