/*
 * Holds one saved work for the "my works" list. Its WorkType decides which carousel-only fields
 * carry values and supplies the default title through fullTitle. savedAt is stamped when the
 * record is built, so copy() keeps the original time unless it is overridden.
 */
package com.prirovio.fundesktopcomponent.mine.bean

/**
 * 我的界面「我的作品」展示用数据。
 * 光栅/轮播：coverPath 为单张缩略图，framePaths 为内容图。
 * Log：framePaths 为内容图。
 */
data class MyWorkRecord(
    val id: String,
    val type: WorkType,
    /** 封面图路径（列表缩略图） */
    val coverPath: String = "",
    /** 内容图路径列表 */
    val framePaths: List<String> = emptyList(),
    /** 轮播用：本地图 URI 字符串或资源名；其他类型为 null */
    val sourceUris: List<String>? = null,
    /** 轮播模式；光栅/Log 为 null */
    val lunboMode: String? = null,
    /** 轮播间隔类型；仅轮播有效 */
    val lunboFreqType: Int? = null,
    /** 轮播间隔分钟；仅轮播有效 */
    val lunboFreqMinutes: Int? = null,
    val savedAt: Long = System.currentTimeMillis(),
    /** 标题，默认为作品类型的完整标题 */
    val title: String = type.fullTitle,
    /** 角色标记；0 表示未知 */
    val role: Int = 0,
    /** 成员头像 URL 列表 */
    val memberAvatars: List<String>? = null
) {
    /**
     * tag is the short label and fullTitle becomes the default title, so a new constant needs both
     * strings.
     */
    enum class WorkType(val tag: String, val fullTitle: String) {
        GUANGSHAN("光栅", "光栅壁纸"),
        LUNBO("轮播", "轮播壁纸"),
        LOG("Log", "Log壁纸")
    }
}
