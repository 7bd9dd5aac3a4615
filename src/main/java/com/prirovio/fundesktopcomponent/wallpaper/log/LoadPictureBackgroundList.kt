/*
 * Requests the resource list for the code log_creation_background and turns its records into
 * picture backgrounds. It returns an empty list when the response is unsuccessful or the call
 * throws.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground

internal suspend fun loadPictureBackgroundList(): List<CutoutBackground.Picture> {
    return try {
        val response = RetrofitClient.getInstance().apiService
            .getResListByCode("log_creation_background", 1, 50)
        if (!response.success) {
            emptyList()
        } else {
            response.result.records.orEmpty().mapNotNull { bean ->
                val id = bean.id.trim()
                val coverUrl = bean.coverUrl?.trim().orEmpty()
                // Trimmed blanks count as missing, so a record with an empty id or cover URL is
                // dropped rather than kept with blank fields.
                if (id.isEmpty() || coverUrl.isEmpty()) {
                    null
                } else {
                    CutoutBackground.Picture(
                        resourceId = id,
                        imageUrl = coverUrl,
                        previewUrl = bean.coverPreviewUrl?.trim()?.takeIf { it.isNotEmpty() },
                    )
                }
            }
        }
    } catch (_: Exception) {
        emptyList()
    }
}
