package com.prirovio.fundesktopcomponent.ad

/**
 * The ad scenes (adScene of adAccess/request). The home tabs ask by index (0 wallpapers, 1 widgets,
 * 2 mine, the splash 3); [fromIndex] turns that index into its scene.
 */
enum class AdScene(val value: String) {
    HOME_WALLPAPER("home_wallpaper"),
    HOME_WIDGET("home_widget"),
    HOME_MINE("home_mine"),
    SPLASH("splash"),
    MINE_BOTTOM_LIST_AD("mine_bottom_list_ad");

    companion object {
        fun fromIndex(index: Int): AdScene? = when (index) {
            0 -> HOME_WALLPAPER
            1 -> HOME_WIDGET
            2 -> HOME_MINE
            3 -> SPLASH
            else -> null
        }
    }
}
