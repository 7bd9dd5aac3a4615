package com.prirovio.fundesktopcomponent.keyboardskin.store

import android.content.Context
import com.prirovio.fundesktopcomponent.keyboardskin.bean.KeyboardSkinConfig
import com.prirovio.fundesktopcomponent.util.GsonUtil

/** Keeps the keyboard skin in use (one config, as JSON in private preferences). */
object KeyboardSkinConfigStore {

    const val PREFS_NAME = "keyboard_skin_config"
    const val KEY_CONFIG = "config"

    fun save(context: Context, config: KeyboardSkinConfig) {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(KEY_CONFIG, GsonUtil.gson.toJson(config)).apply()
    }

    /** The saved config, or null when none was saved (or it cannot be read). */
    fun load(context: Context): KeyboardSkinConfig? =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_CONFIG, null)
            ?.let { runCatching { GsonUtil.gson.fromJson(it, KeyboardSkinConfig::class.java) }.getOrNull() }
}
