/*
 * Packs one template's id, name, detail, date, type, preview and thumbnail into an Android Parcel
 * so it can pass between components. writeToParcel writes the fields in a fixed order and the
 * nested Creator reads them back in that same order, so adding, removing or reordering a field
 * means changing both sides together.
 */
package com.renmemex.autovideo.vo

import android.os.Parcel
import android.os.Parcelable

data class TemplateItemListDataClass (
    var template_id: Int?,
    var template_name: String?,
    var template_detail: String?,
    var template_date: String?,
    var template_type: Int?,
    var template_preview: String?,
    var template_thumbnail: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateItemListDataClass> = Creator()
    }

    override fun describeContents(): Int {
        // Zero declares that the parcel carries no file descriptors.
        return 0
    }
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Nullable ints are written as a presence flag followed by the value
        if (template_id != null) {
            parcel.writeInt(1)
            parcel.writeInt(template_id!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(template_name)
        parcel.writeString(template_detail)
        parcel.writeString(template_date)
        if (template_type != null) {
            parcel.writeInt(1)
            parcel.writeInt(template_type!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(template_preview)
        parcel.writeString(template_thumbnail)
    }

    class Creator: Parcelable.Creator<TemplateItemListDataClass> {
        override fun createFromParcel(parcel: Parcel): TemplateItemListDataClass {
            // Reads must follow writeToParcel's order exactly: a null template_id takes one int
            // from the parcel and a present one takes two, before template_name is read.
            return TemplateItemListDataClass(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TemplateItemListDataClass?> {
            return arrayOfNulls(size)
        }
    }
}
