package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

/** 蒙版细化结果：蒙版 + 前景包围盒 + 连通域数量 + 内容区域。 */
internal data class MaskRefineResult(
    val mask: FloatArray,
    val minX: Int, val minY: Int, val maxX: Int, val maxY: Int,   // 前景包围盒
    val componentCount: Int,
    val foregroundRatio: Float,  // 前景像素占比
    val contentLeft: Int,
    val contentTop: Int,
    val contentWidth: Int,
    val contentHeight: Int,
)
