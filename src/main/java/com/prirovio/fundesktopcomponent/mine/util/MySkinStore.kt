package com.prirovio.fundesktopcomponent.mine.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.mine.bean.MySkinRecord
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * The skins the user applied, newest first, as JSON in private preferences. Applying the same skin
 * (type and remote url) again moves it to the front instead of adding a copy.
 */
object MySkinStore {

    const val PREFS_NAME = "my_skin_store"
    const val KEY_KEYBOARD_SKINS = "keyboard_skins"

    private val listType = object : TypeToken<List<MySkinRecord>>() {}.type

    fun addKeyboardSkin(context: Context, record: MySkinRecord) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val old = loadKeyboardSkins(context)
        val list = listOf(record) + old.filterNot { it.type == record.type && it.remoteUrl == record.remoteUrl }
        prefs.edit().putString(KEY_KEYBOARD_SKINS, GsonUtil.gson.toJson(list)).apply()
    }

    /** The applied keyboard skins, newest first. */
    fun loadKeyboardSkins(context: Context): List<MySkinRecord> =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_KEYBOARD_SKINS, null)
            ?.let { runCatching { GsonUtil.gson.fromJson<List<MySkinRecord>>(it, listType) }.getOrNull() }
            .orEmpty()
}
