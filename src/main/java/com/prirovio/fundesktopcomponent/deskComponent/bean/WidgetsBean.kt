package com.prirovio.fundesktopcomponent.deskComponent.bean

import android.os.Parcel
import android.os.Parcelable
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * One widget style of a catalog. resId empty means a built-in style, known by componentStyleCode
 * (or by widgetType when the style code is empty); normalResourceRules are its preset images.
 * name is shown in the catalog; userRange 2 = members only; resType is the resource's kind.
 */
data class WidgetsBean(
    val widgetType: String = "",
    val resId: String = "",
    val componentStyleCode: String = "",
    val normalResourceRules: List<NormalResourceRule>? = null,
    val name: String = "",
    val userRange: Int = 1,
    val resType: String? = null
) : Parcelable {
    // Parcelled as its JSON, so nested beans travel with it.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(GsonUtil.gson.toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WidgetsBean> {
            override fun createFromParcel(source: Parcel): WidgetsBean =
                GsonUtil.gson.fromJson(source.readString(), WidgetsBean::class.java)

            override fun newArray(size: Int): Array<WidgetsBean?> = arrayOfNulls(size)
        }
    }
}
