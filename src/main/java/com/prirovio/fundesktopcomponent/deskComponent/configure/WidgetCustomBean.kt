/*
 * Holds one customised desktop widget's settings as a mutable data class, plus a check of whether
 * the user changed anything. Its Gson JSON is both what the cache file stores and what travels in
 * a Parcel. writeToParcel writes one JSON string and CREATOR parses that same string back, so
 * fields need no hand-written parcel order. widgetId stays -1 until WidgetPinResultReceiver stores
 * the launcher's id.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

import android.os.Parcel
import android.os.Parcelable
import com.prirovio.fundesktopcomponent.deskComponent.store.WidgetNormalResourceHelper
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * 一个已定制的桌面组件：样式 widgetType、放置后的 widgetId（-1 = 尚未放到桌面）与用户的定制参数。
 * 全部保存在 my_widget_list.json（Gson）里，按 widgetId 与桌面上的组件对应。
 * resourceImgPathMap：槽位 -> 本地图片路径（用户照片、预设图、帧/角色图）。
 */
data class WidgetCustomBean(
    var widgetType: String = "",
    var widgetId: Int = -1,
    var widgetName: String? = null,
    var widgetColumnName: String? = null,
    /** 1 = 所有人可用，2 = 仅会员可用 */
    var userRange: Int = 1,
    var resId: String? = null,
    var resType: String? = null,
    var isHaveCustom: Boolean = false,
    var fontColor: Int = -1,
    var bgColor: Int = 0,
    var bgImagePath: String? = null,
    var isBgTransparent: Boolean = false,
    var resourceImgPathMap: HashMap<Int, String>? = null,
    var copy: String? = null,
    var date: String? = null,
    var lunarDate: Boolean = false,
    var isContentSelectDay: Boolean = false,
    /** 12 或 24 小时制 */
    var timeFormat: Int = 24,
    /** 轮播间隔（毫秒） */
    var carouseTime: Int = 60000,
    var cycleType: Int = 0,
    var audioResInt: Int = 0,
    var airConditionStyleRes: Int = 0,
    var citycode: String? = null,
) : Parcelable {
    // Parcelled as its JSON, the same form the cache keeps.
    override fun describeContents(): Int = 0

    /**
     * The whole payload is a single string, so createFromParcel must read exactly one string back;
     * flags are not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(GsonUtil.gson.toJson(this))

    companion object {
        // @JvmField exposes CREATOR as a static field, which is the name the Parcelable mechanism
        // looks up.
        @JvmField
        val CREATOR = object : Parcelable.Creator<WidgetCustomBean> {
            override fun createFromParcel(source: Parcel): WidgetCustomBean =
                GsonUtil.gson.fromJson(source.readString(), WidgetCustomBean::class.java)

            override fun newArray(size: Int): Array<WidgetCustomBean?> = arrayOfNulls(size)
        }
    }
}

/**
 * 是否做过定制：选过照片/背景图、透明背景、改过背景色或文案。
 * 保留槽位（帧图、预设轮播图）是接口下发的预设，不算定制。
 */
fun isHaveCustom(widgetCustomBean: WidgetCustomBean): Boolean {
    // Any one condition is enough: bgColor set to a non-zero colour alone gives true, while
    // defaults plus only map entries that photoPathList returns none of give false.
    return WidgetNormalResourceHelper.photoPathList(widgetCustomBean.resourceImgPathMap).isNotEmpty() ||
        !widgetCustomBean.bgImagePath.isNullOrBlank() ||
        widgetCustomBean.isBgTransparent ||
        widgetCustomBean.bgColor != 0 ||
        !widgetCustomBean.copy.isNullOrBlank()
}
