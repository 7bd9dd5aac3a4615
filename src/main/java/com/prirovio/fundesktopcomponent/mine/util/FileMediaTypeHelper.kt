/*
 * Only the lower-cased extension decides; an extension in neither table is treated as a jpeg
 * image.
 */
package com.prirovio.fundesktopcomponent.mine.util

/**
 * 按文件名后缀判断媒体类型：上传时的 MIME、OSS 签名要的后缀与媒体类别（image / video）。
 */
object FileMediaTypeHelper {

    private val videoMime = mapOf(
        "mp4" to "video/mp4", "m4v" to "video/mp4", "3gp" to "video/3gpp", "mov" to "video/quicktime",
        "mkv" to "video/x-matroska", "webm" to "video/webm", "avi" to "video/x-msvideo"
    )
    private val imageMime = mapOf(
        "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
        "webp" to "image/webp", "bmp" to "image/bmp", "heic" to "image/heic"
    )

    /**
     * Only the last path segment counts, so a dot in a folder name is ignored. For example,
     * "/a.b/clip" has no extension and "IMG.MP4" gives "mp4".
     */
    private fun extension(path: String): String =
        path.substringAfterLast('/').substringAfterLast('.', "").lowercase()

    fun isVideo(path: String): Boolean = extension(path) in videoMime

    /** 上传表单里文件的 MIME；未知后缀按 jpeg 图片处理。 */
    fun uploadMimeType(path: String): String {
        val ext = extension(path)
        return videoMime[ext] ?: imageMime[ext] ?: "image/jpeg"
    }

    /** OSS 签名的文件后缀（不带点）；未知后缀按 jpg。 */
    fun ossSuffix(name: String): String {
        val ext = extension(name)
        return if (ext in videoMime || ext in imageMime) ext else "jpg"
    }

    /**
     * Anything that is not a known video, unknown extensions included, is "image".
     */
    fun ossMediaType(name: String): String = if (isVideo(name)) "video" else "image"
}
