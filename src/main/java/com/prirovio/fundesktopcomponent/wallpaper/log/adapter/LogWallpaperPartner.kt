/*
 * Immutable value holding a partner's id, name, optional avatar and source URLs, and placeholder
 * color.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.adapter

import androidx.annotation.ColorRes

data class LogWallpaperPartner(
    val id: String,
    val name: String,
    val avatarUrl: String? = null,
    @ColorRes val placeholderColor: Int,
    val sourceUrl: String? = null
)
