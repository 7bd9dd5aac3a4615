/*
 * Instances opened with the same name share one underlying preferences object within the process.
 * A value put through one instance can therefore be read through another at once.
 */
package com.prirovio.fundesktopcomponent.util

import android.content.Context
import android.content.SharedPreferences

/** One named SharedPreferences file, read with defaults and written at once (apply). */
class SharedPreferencesHelper(context: Context, name: String = DEFAULT_NAME) {

    private val sp: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    /**
     * apply updates the in-memory values immediately and writes to disk in the background,
     * returning no success result.
     */
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    fun getInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getLong(key: String, default: Long = 0L): Long = sp.getLong(key, default)

    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    companion object {
        // DailyEnterAppHelper and any other caller that omits the name share this file.
        const val DEFAULT_NAME = "fun_desktop_config"
    }
}
