package com.prirovio.fundesktopcomponent.keyboardskin.ui

import android.os.Build
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.wallpaper.bean.SkinTeachVideo

private const val APP_CODE = "qutuWallpaper"

/** Tutorial videos for this device's brand; the skin tutorial has code "keyboard_skin". */
suspend fun fetchSkinTeachVideos(): BaseResult<List<SkinTeachVideo>?> =
    RetrofitClient.getInstance().apiService.getSkinTeachVideo(Build.BRAND.orEmpty(), APP_CODE)

/** The same tutorial list, read for the lock-screen background tutorial (code "lock_tutorial"). */
suspend fun fetchLockTutorialVideos(): BaseResult<List<SkinTeachVideo>?> =
    RetrofitClient.getInstance().apiService.getSkinTeachVideo(Build.BRAND.orEmpty(), APP_CODE)
