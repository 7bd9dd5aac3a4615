/*
 * Decodes the image at a URI into a bitmap by passing the activity and 1280 to
 * decodeOrientedBitmap, returning its nullable result.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.graphics.Bitmap
import android.net.Uri
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.decodeOrientedBitmap

internal fun LogWallpaperCutoutActivity.decodeCutoutBitmap(uri: Uri): Bitmap? {
    return decodeOrientedBitmap(this, uri, 1280)
}
