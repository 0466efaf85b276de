/*
 * Packs a template id, an optional name and detail, and optional lists of scenes and sounds into a
 * Parcelable. Each nested item is written by its own writeToParcel and read back through its
 * type's CREATOR. Because of that, ScenesDataClass and SoundsDataClass must keep their own read
 * and write layouts in step, or every field after them shifts. Sounds are always written after
 * scenes, which matches the constructor's reading order.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

data class AutoVideoDataClass(
    var template_id: Int,
    var template_name: String?,
    var template_detail: String?,
    var scenes: List<ScenesDataClass>?,
    var sounds: List<SoundsDataClass>?
) : Parcelable {
    // Each list is preceded by a presence flag, then its size, then the items
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        if (source.readInt() != 0) ArrayList<ScenesDataClass>().apply { repeat(source.readInt()) { add(ScenesDataClass.CREATOR.createFromParcel(source)) } } else null,
        if (source.readInt() != 0) ArrayList<SoundsDataClass>().apply { repeat(source.readInt()) { add(SoundsDataClass.CREATOR.createFromParcel(source)) } } else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest)
    {
        writeInt(template_id)
        writeString(template_name)
        writeString(template_detail)
        // An empty list still writes 1 and then a size of 0, so it comes back as an empty list
        // rather than null. Two scenes write 1, 2, and then two scene records.
        if (scenes != null) {
            writeInt(1)
            writeInt(scenes!!.size)
            scenes!!.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            writeInt(0)
        }
        if (sounds != null) {
            writeInt(1)
            writeInt(sounds!!.size)
            sounds!!.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutoVideoDataClass> = object : Parcelable.Creator<AutoVideoDataClass> {
            override fun createFromParcel(source: Parcel): AutoVideoDataClass =
                AutoVideoDataClass(source)
            override fun newArray(size: Int): Array<AutoVideoDataClass?> = arrayOfNulls(size)
        }
    }
}
