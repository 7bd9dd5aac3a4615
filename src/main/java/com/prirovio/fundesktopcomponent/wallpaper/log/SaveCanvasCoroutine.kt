/*
 * Saves the canvas being edited. Stickers go in ascending z order, and any that need it are
 * uploaded on the IO dispatcher. The cover is then uploaded, and everything is packed into a
 * version-1 canvas document. If the fetched update time conflicts, the document is parked in
 * pendingSaveDocument for a later dialog; otherwise it is submitted at once. The cover bitmap, the
 * saving flag and the loading dialog are released in finally, whether the save succeeded or
 * failed.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.graphics.Bitmap

import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasDocument
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasSize
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasSticker
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toLogBackground
import com.prirovio.fundesktopcomponent.widget.MyToast

import java.util.ArrayList
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LogWallpaperCutoutActivity.saveCanvasCoroutine(
    stickerSnapshots: List<LogWallpaperCutoutActivity.EditableSticker>,
    coverBitmap: Bitmap,
) {
    // This is only set inside try and acted on after finally, so the conflict dialog opens after
    // the loading dialog is dismissed.
    var showConflictDialog = false
    try {
        val resultStickers = ArrayList<LogCanvasSticker>(stickerSnapshots.size)
        stickerSnapshots.sortedBy { it.z }.forEach { src ->
            var url = src.imageUrl.trim()
            var isCutout = src.cutoutImage
            // Upload again when there is no URL yet or the image was edited without being cut out
            val needsUpload = url.isEmpty() || (src.imageDirty && !isCutout)
            if (needsUpload) {
                val bmp = src.uploadBitmap()
                if (bmp != null) {
                    url = withContext(Dispatchers.IO) { uploadStickerBitmap(bmp) }
                    // After a fresh upload the sticker is stored as cut out, whatever its earlier
                    // flag.
                    isCutout = true
                } else if (url.isEmpty()) {
                    return@forEach
                }
            }
            resultStickers.add(src.toLogSticker().copy(imageUrl = url, cutoutImage = isCutout))
        }
        val cover = withContext(Dispatchers.IO) { uploadCoverBitmap(coverBitmap) }
        val document = LogCanvasDocument(
            schemaVersion = LogCanvasDocument.SCHEMA_VERSION,
            canvas = LogCanvasSize(),
            background = canvasBackground.toLogBackground(),
            stickers = resultStickers,
            coverImageUrl = cover,
        )
        val updateTime = fetchUpdateTime()
        // If the activity was destroyed while uploading, neither a conflict nor a submit is
        // handled.
        if (!isDestroyed) {
            if (isUpdateConflict(updateTime)) {
                pendingSaveDocument = document
                showConflictDialog = true
            } else {
                submitCanvasUpdate(document)
            }
        }
    } catch (error: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine does not show a failure toast.
        if (error is CancellationException) throw error
        if (!isDestroyed) MyToast(this, error.message?.takeIf { it.isNotBlank() } ?: "保存失败").show()
    } finally {
        if (!coverBitmap.isRecycled) coverBitmap.recycle()
        saving = false
        dismissLoadingDialog()
    }
    if (showConflictDialog && !isDestroyed) {
        showUpdateConflictDialog()
    }
}
