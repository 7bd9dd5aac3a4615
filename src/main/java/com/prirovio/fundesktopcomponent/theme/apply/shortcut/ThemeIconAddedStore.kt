package com.prirovio.fundesktopcomponent.theme.apply.shortcut

import android.content.Context
import com.prirovio.fundesktopcomponent.theme.bean.ThemeIconBean

/** Which theme icons were pinned to the desktop, and the shortcut id each icon is pinned under. */
object ThemeIconAddedStore {

    private const val PREFS_NAME = "theme_icon_added"
    private const val KEY_ADDED_IDS = "added_ids"

    fun markAdded(context: Context, iconId: String) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val ids = prefs.getStringSet(KEY_ADDED_IDS, emptySet()).orEmpty() + iconId
        prefs.edit().putStringSet(KEY_ADDED_IDS, ids).apply()
    }

    /** One shortcut per icon and target app: "theme_icon_<id>_<package>". */
    fun shortcutIdOf(icon: ThemeIconBean): String = "theme_icon_${icon.id}_${icon.code.trim()}"
}
