/*
 * Describes one sticker as an immutable value holding its image, stroke and placement fields.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

/**
 * Every field has a default, so partial input still yields nx and ny of 0.5 and nw of 0.72.
 */
data class LogCanvasSticker(
    val id: String = "",
    val ownerUserId: String = "",
    val imageUrl: String = "",
    val cutoutImage: Boolean = false,
    val stroke: String = "none",
    val strokeColor: String? = null,
    val nx: Float = 0.5f,
    val ny: Float = 0.5f,
    val nw: Float = 0.72f,
    val rotation: Float = 0f,
    val mirror: Boolean = false,
    val z: Int = 0,
)
