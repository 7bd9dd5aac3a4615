/*
 * Downloads and caches images named by server resource rules and stores their local paths in a
 * WidgetCustomBean, either as the background path or in numbered slots of resourceImgPathMap.
 * applyRules runs on the IO dispatcher and routes each rule by its code to a style-specific slot,
 * to the background, or to a carousel preset slot. The same slot map holds two kinds of photos:
 * user-chosen photos in non-reserved slots, and preset carousel images in slots 2000 to 2009. The
 * listing helpers read these back in slot order, and replaceCarouselPhotos rewrites the user
 * photos while keeping the reserved entries.
 */
package com.prirovio.fundesktopcomponent.deskComponent.store

import android.content.Context

import com.prirovio.fundesktopcomponent.deskComponent.bean.NormalResourceRule
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WidgetNormalResourceHelper {

    const val CODE_BACKGROUND = "background"
    const val CODE_FOUNT_IMAGE = "fount_image"
    const val CODE_BADGE_FRONT = "badge_front"
    const val CODE_PHOTO_IMAGE = "photo_image"

    /**
     * Preset slots run from this base to base plus CAROUSEL_PHOTO_MAX minus 1. With a maximum of
     * 10, that is the range 2000..2009.
     */
    private const val CAROUSEL_PRESET_PHOTO_BASE = 2_000
    private const val CAROUSEL_PHOTO_MAX = 10
    /**
     * Accepts "image" followed by a positive integer with no leading zero. "image0" and "image01"
     * do not match; "image12" matches but is rejected later by the max check.
     */
    private val IMAGE_INDEX_REGEX = Regex("^image([1-9]\\d*)$")

    suspend fun applyRules(
        context: Context,
        styleCode: String,
        rules: List<NormalResourceRule>?,
        customBean: WidgetCustomBean,
        overwriteExisting: Boolean = false,
    ) = withContext(Dispatchers.IO) {
        if (rules.isNullOrEmpty()) return@withContext
        val appContext = context.applicationContext
        // This is taken before any preset slots are cleared or written, so it reflects only user
        // photos, because reserved slots are excluded. Numbered presets use it to avoid filling in
        // over a user's own photos.
        val hadPhotosBeforeApply = photoPathList(customBean.resourceImgPathMap).isNotEmpty()
        // When overwriting a carousel style, all preset slots are emptied first. This means a
        // smaller new rule set, such as image1 and image2 only, leaves no stale image3 to image10
        // behind.
        if (WidgetConfig.isPhotoClickCarousel(styleCode) && overwriteExisting) {
            clearCarouselPresetSlots(customBean)
        }
        rules.forEach { rule ->
            val code = rule.code?.trim().orEmpty()
            val imageUrl = rule.imageUrl?.trim().orEmpty()
            // A rule with a blank code or a blank URL is skipped silently.
            if (code.isEmpty() || imageUrl.isEmpty()) return@forEach
            when (code) {
                CODE_BACKGROUND -> {
                    // Carousel styles never receive a background image from the rules.
                    if (!WidgetConfig.isPhotoClickCarousel(styleCode)) {
                        applyBackground(appContext, imageUrl, customBean, overwriteExisting)
                    }
                }
                CODE_BADGE_FRONT -> {
                    applyResourceSlot(
                        appContext,
                        badgeFrontSlot(styleCode),
                        imageUrl,
                        customBean,
                        overwriteExisting,
                    )
                }
                CODE_FOUNT_IMAGE -> {
                    applyResourceSlot(
                        appContext,
                        fountImageSlot(styleCode),
                        imageUrl,
                        customBean,
                        overwriteExisting,
                    )
                }
                CODE_PHOTO_IMAGE -> {
                    applyResourceSlot(
                        appContext,
                        photoImageSlot(styleCode),
                        imageUrl,
                        customBean,
                        overwriteExisting,
                    )
                }
                else -> {
                    applyNumberedPresetPhoto(
                        appContext,
                        styleCode,
                        code,
                        imageUrl,
                        customBean,
                        overwriteExisting,
                        hadPhotosBeforeApply,
                    )
                }
            }
        }
    }

    private fun applyResourceSlot(
        context: Context,
        slot: Int?,
        imageUrl: String,
        customBean: WidgetCustomBean,
        overwriteExisting: Boolean,
    ) {
        // A style with no slot for this code gets nothing.
        slot ?: return
        val pathMap = customBean.resourceImgPathMap
        // Without overwrite, a slot that already holds a non-blank path is kept. This skips the
        // download entirely.
        if (!overwriteExisting && pathMap?.containsKey(slot) == true && !pathMap[slot].isNullOrBlank()) {
            return
        }
        // If caching fails, the bean is left unchanged. The map is only created once a path
        // actually exists.
        val path = WidgetMediaStore.cacheImage(context, imageUrl) ?: return
        if (customBean.resourceImgPathMap == null) {
            customBean.resourceImgPathMap = HashMap()
        }
        customBean.resourceImgPathMap?.put(slot, path)
    }

    private fun applyBackground(
        context: Context,
        imageUrl: String,
        customBean: WidgetCustomBean,
        overwriteExisting: Boolean,
    ) {
        // Works like applyResourceSlot but targets bgImagePath instead of a map slot.
        if (!overwriteExisting && !customBean.bgImagePath.isNullOrBlank()) return
        val path = WidgetMediaStore.cacheImage(context, imageUrl) ?: return
        customBean.bgImagePath = path
    }

    fun badgeFrontSlot(styleCode: String): Int? = when (styleCode) {
        "050" -> 127
        else -> null
    }

    fun fountImageSlot(styleCode: String): Int? = when (styleCode) {
        "battery_7" -> 147
        else -> null
    }

    fun photoImageSlot(styleCode: String): Int? = when (styleCode) {
        "rocking_fun_1" -> 139
        "rocking_fun_2" -> 143
        else -> null
    }

    fun isCarouselPresetPhotoSlot(slot: Int): Boolean = slot in
        CAROUSEL_PRESET_PHOTO_BASE..(CAROUSEL_PRESET_PHOTO_BASE + CAROUSEL_PHOTO_MAX - 1)

    /**
     * Reserved slots are slot 147 and the carousel preset range. User-photo listings and
     * replaceCarouselPhotos both rely on this set.
     */
    fun isReservedResourceSlot(slot: Int): Boolean = slot == 147 ||
        isCarouselPresetPhotoSlot(slot)

    /**
     * 按槽位顺序列出自选照片（非保留槽位）。
     * 预设接口图落在 [CAROUSEL_PRESET_PHOTO_BASE] 起的槽位，不计入此列表。
     */
    fun photoPathList(map: Map<Int, String>?): ArrayList<String> {
        // Example: {0:a, 2:b, 147:f, 2000:p} gives [a, b]. Blank paths are dropped, and the result
        // is a new list that is never null.
        val list = ArrayList<String>()
        if (map.isNullOrEmpty()) return list
        map.keys
            .filter { !isReservedResourceSlot(it) }
            .sorted()
            .forEach { slot ->
                map[slot]?.takeIf { it.isNotBlank() }?.let { list.add(it) }
            }
        return list
    }

    /**
     * Uses the same ordering as photoPathList but keeps only slots 2000..2009. In the example
     * above, this gives [p].
     */
    fun presetPhotoPathList(map: Map<Int, String>?): ArrayList<String> {
        val list = ArrayList<String>()
        if (map.isNullOrEmpty()) return list
        map.keys
            .filter { isCarouselPresetPhotoSlot(it) }
            .sorted()
            .forEach { slot ->
                map[slot]?.takeIf { it.isNotBlank() }?.let { list.add(it) }
            }
        return list
    }

    /** 优先展示自选照片，没有自选照片时展示预设图。 */
    fun displayPhotoPathList(map: Map<Int, String>?): ArrayList<String> {
        val list = photoPathList(map)
        if (list.isNotEmpty()) return list
        return presetPhotoPathList(map)
    }

    /**
     * Returns the trimmed URL of the first rule whose trimmed code matches and whose URL is not
     * blank, or null if there is none.
     */
    fun findImageUrl(rules: List<NormalResourceRule>?, code: String): String? =
        rules?.firstOrNull { it.code?.trim() == code && !it.imageUrl.isNullOrBlank() }
            ?.imageUrl?.trim()

    /** 用新路径覆盖全部自选照片槽位，保留槽位（字体图与预设图）不变。 */
    fun replaceCarouselPhotos(customBean: WidgetCustomBean, photos: List<String>) {
        val presetOnly = HashMap<Int, String>()
        customBean.resourceImgPathMap?.forEach { (slot, path) ->
            if (isReservedResourceSlot(slot) && path.isNotBlank()) {
                presetOnly[slot] = path
            }
        }
        val photoOnly = HashMap<Int, String>()
        // Photos are keyed by their list index, so ["x", "", "y"] becomes {0:x, 2:y}. The gap left
        // by the blank entry is not closed.
        photos.forEachIndexed { index, path ->
            if (path.isNotBlank()) photoOnly[index] = path
        }
        // Reserved entries are put last, so they win if an index ever equals a reserved slot.
        photoOnly.putAll(presetOnly)
        customBean.resourceImgPathMap = photoOnly
    }

    /** 将 image1～image10 预设图写入预设槽位，不挤占自选照片。 */
    private fun applyNumberedPresetPhoto(
        context: Context,
        styleCode: String,
        code: String,
        imageUrl: String,
        customBean: WidgetCustomBean,
        overwriteExisting: Boolean,
        hadPhotosBeforeApply: Boolean,
    ) {
        if (!WidgetConfig.isPhotoClickCarousel(styleCode)) return
        val index = parseImageIndex(code) ?: return
        if (index > CAROUSEL_PHOTO_MAX) return
        // Without overwrite, presets are only written when the user had no photos of their own
        // before this apply.
        if (!overwriteExisting && hadPhotosBeforeApply) return
        // Example: "image3" gives index 3, which maps to slot 2002.
        val slot = CAROUSEL_PRESET_PHOTO_BASE + index - 1
        applyResourceSlot(context, slot, imageUrl, customBean, overwriteExisting)
    }

    private fun parseImageIndex(code: String): Int? {
        val match = IMAGE_INDEX_REGEX.matchEntire(code.trim()) ?: return null
        return match.groupValues[1].toIntOrNull()
    }

    /**
     * This edits the existing map in place. It does nothing when the map is null.
     */
    private fun clearCarouselPresetSlots(customBean: WidgetCustomBean) {
        val map = customBean.resourceImgPathMap ?: return
        val presetSlots = map.keys.filter { isCarouselPresetPhotoSlot(it) }
        presetSlots.forEach { slot -> map.remove(slot) }
    }
}
