package com.prirovio.fundesktopcomponent.wallpaper.bean

/** A catalog (catalog/v1/list) read as titles: the catalogs of one style code. */
data class TitleBean(
    val list: List<CatalogTitle>? = null
)

/** One catalog: its id (for resourceList) and name. */
data class CatalogTitle(
    val id: String = "",
    val name: String = ""
)
