package com.prirovio.fundesktopcomponent.wallpaper.util

import androidx.media3.ui.PlayerView

/** A list card that WallpaperVideoPlaybackCoordinator can play a preview video in. */
interface WallpaperVideoPreviewHolder {
    fun showCover()
    fun hideCover()
    fun hideLoading()

    /** Shows the spinner on cards of dynamic content. */
    fun showLoadingIfDynamic()

    /** Takes the player off the card's PlayerView. */
    fun detachPlayerView()
    fun getPreviewPlayerView(): PlayerView
}
