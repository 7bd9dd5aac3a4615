package com.prirovio.fundesktopcomponent.theme.bean

/** One icon of a theme: the app it opens ([code], a package name), its picture and its name. */
data class ThemeIconBean(
    val id: String = "",
    val code: String = "",
    val coverUrl: String = "",
    val name: String? = null
) {
    /** The label under the icon; empty when the theme gives none. */
    fun displayName(): String = name?.trim().orEmpty()
}
