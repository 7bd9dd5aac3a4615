/*
 * ARGB colours read by StickerStroke for the double style's outer line, the sweet style's
 * under-dashes and the weave's middle band.
 */
@file:JvmName("StickerStrokeKt")

package com.prirovio.fundesktopcomponent.wallpaper.log.cutout

private const val DARK_STROKE = 0xFF242933.toInt()

const val DOUBLE_OUTER_COLOR = 0xFF9090A0.toInt()

const val SWEET_UNDER_COLOR = 0xFFFFBAE2.toInt()

private const val SWEET_YELLOW = 0xFFFFE36E.toInt()

private const val WEAVE_BLUE = 0xFF15BAFF.toInt()

const val WEAVE_GREEN = 0xFFA3EB5B.toInt()
