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
}
