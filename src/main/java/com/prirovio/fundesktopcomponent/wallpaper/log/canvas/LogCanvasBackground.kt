package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

/**
 * 画布背景数据类
 *
 * 功能说明：
 *  - 描述 Canvas 渲染背景的类型、颜色值和图片链接等信息
 */
data class LogCanvasBackground(
    /**
     * 背景类型标识，默认为 "none"。
     */
    val type: String = "none",

    /**
     * 纯色背景的颜色值。
     */
    val color: String? = "",

    /**
     * 渐变背景的顶部颜色。
     */
    val top: String? = "",

    /**
     * 渐变背景的底部颜色。
     */
    val bottom: String? = "",

    /**
     * 背景资源 ID。
     */
    val resourceId: String? = "",

    /**
     * 背景图片的地址。
     */
    val imageUrl: String? = "",
)
