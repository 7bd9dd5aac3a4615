/*
 * Classifies wallpaper beans with function type 9 and picks the media they need. The image comes
 * from the audio config first and falls back to the cover, the video comes from the bean, and only
 * audio items with a non-blank URL count. The validity check and the static-export copy are built
 * on these helpers.
 */
package com.prirovio.fundesktopcomponent.wallpaper.uihelper

import com.prirovio.fundesktopcomponent.wallpaper.bean.AudioWallpaperConfig
import com.prirovio.fundesktopcomponent.wallpaper.bean.AudioWallpaperItem
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean

/**
 * 子货架-声音相关判断：仅判断「图片 + 声音」wallpaper_function_type=9。
 */
object AudioWallpaperUiHelper {

    const val FUNCTION_TYPE = 9

    fun isAudioWallpaper(bean: WallpaperBean): Boolean = bean.functionType == FUNCTION_TYPE

    fun configOf(bean: WallpaperBean): AudioWallpaperConfig? = bean.audioWallpaperConfig

    /**
     * For example, a blank config image with a cover URL of "c" gives "c", and if both are blank
     * the result is null.
     */
    fun imageUrl(bean: WallpaperBean): String? =
        configOf(bean)?.imageUrl?.takeIf { it.isNotBlank() } ?: bean.coverUrl?.takeIf { it.isNotBlank() }

    fun videoUrl(bean: WallpaperBean): String? =
        bean.videoUrl?.takeIf { it.isNotBlank() }

    fun hasVideo(bean: WallpaperBean): Boolean =
        videoUrl(bean)?.isNotBlank() == true

    fun audioItems(bean: WallpaperBean): List<AudioWallpaperItem> =
        configOf(bean)?.audioItem?.filter { !it.audioUrl.isNullOrBlank() }.orEmpty()

    /**
     * A bean is valid only if it has something to show (a video or an image) and at least one
     * playable audio item, so video alone is not enough.
     */
    fun isConfigValid(bean: WallpaperBean): Boolean {
        if (!hasVideo(bean) && imageUrl(bean).isNullOrBlank()) return false
        return audioItems(bean).isNotEmpty()
    }

    fun beanForStaticExport(bean: WallpaperBean): WallpaperBean {
        if (!isAudioWallpaper(bean)) return bean
        return bean.copy(resType = 3)
    }
}
