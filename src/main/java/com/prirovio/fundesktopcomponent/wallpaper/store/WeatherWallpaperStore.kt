package com.prirovio.fundesktopcomponent.wallpaper.store

/** Images of the weather live wallpaper (files/weather_wallpaper). */
object WeatherWallpaperStore : ActiveImageStore("weather_wallpaper")
