package com.prirovio.fundesktopcomponent.wallpaper.bean

import android.os.Parcel
import android.os.Parcelable
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * A resource's detail (component/v1/detail), e.g. the head picture the head detail page shows; for
 * a component also its widget type and style code.
 */
data class ResDetailsBean(
    val id: String? = null,
    val coverUrl: String? = null,
    val widgetType: String? = null,
    val componentStyleCode: String? = null
) : Parcelable {
    // Parcelled as its JSON, so nested beans travel with it.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(GsonUtil.gson.toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResDetailsBean> {
            override fun createFromParcel(source: Parcel): ResDetailsBean =
                GsonUtil.gson.fromJson(source.readString(), ResDetailsBean::class.java)

            override fun newArray(size: Int): Array<ResDetailsBean?> = arrayOfNulls(size)
        }
    }
}
