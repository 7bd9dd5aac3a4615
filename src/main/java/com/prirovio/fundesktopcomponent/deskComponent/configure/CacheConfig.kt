/*
 * Stores objects as Gson JSON in named files through FileCache and reads the widget list back from
 * my_widget_list.json. Callers such as WidgetPinResultReceiver read the whole list, change one
 * entry and then cache the whole list again.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.util.FileCache
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * 本地组件缓存（如 my_widget_list.json）：写入 Gson 文本、判断是否已有缓存。
 */
object CacheConfig {

    /** 缓存文件存在且有内容 */
    fun isHaveCache(context: Context, name: String): Boolean =
        FileCache.file(context, name).let { it.isFile && it.length() > 0 }

    /** 把对象以 JSON 写入缓存文件（整体覆盖） */
    fun cache(context: Context, name: String, data: Any) {
        FileCache.saveData(context, name, GsonUtil.gson.toJson(data))
    }

    /** 读取已保存的组件列表；没有缓存或内容为空时为空列表 */
    fun readWidgetList(context: Context): ArrayList<WidgetCustomBean> {
        if (!isHaveCache(context, MY_WIDGET_LIST)) return ArrayList()
        val json = FileCache.readData(context, MY_WIDGET_LIST)
        if (json.isEmpty()) return ArrayList()
        // TypeToken keeps the generic element type, so Gson builds WidgetCustomBean items; a null
        // parse result falls back to an empty list.
        return GsonUtil.gson.fromJson<ArrayList<WidgetCustomBean>>(
            json,
            object : TypeToken<ArrayList<WidgetCustomBean>>() {}.type
        ) ?: ArrayList()
    }

    const val MY_WIDGET_LIST = "my_widget_list.json"
}
