/*
 * Requests the skin category list under the "wallpaper_top_category" key and returns the result
 * unchanged; exceptions are not caught here.
 */
package com.prirovio.fundesktopcomponent.homepage.home

import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperTopTab

suspend fun initLogWallpaperEntryShowResult(): BaseResult<WallpaperTopTab> {
    return RetrofitClient.getInstance().apiService.getSkinCategoryList("wallpaper_top_category")
}
