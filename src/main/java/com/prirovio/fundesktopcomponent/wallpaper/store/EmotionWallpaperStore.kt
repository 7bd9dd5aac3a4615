package com.prirovio.fundesktopcomponent.wallpaper.store

/** Images of the emotion live wallpaper (files/emotion_wallpaper). */
object EmotionWallpaperStore : ActiveImageStore("emotion_wallpaper")
