/*
 * Caches one audio wallpaper's visual (an image, a video or both) and its audio clips in a folder
 * under the app's files directory, and records that active set in a private SharedPreferences
 * file. cacheAssets downloads a new set. It reuses a file only when its url and wallpaper id match
 * what the prefs already hold, and it writes the prefs only after every download succeeds.
 * ensureActiveAssets later re-reads those prefs and restores any missing file. The getters,
 * loadItems and the play-index pair read that shared state, and decodeScaledBitmap loads the
 * cached image at reduced size.
 */
package com.prirovio.fundesktopcomponent.wallpaper.store

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.bean.AudioWallpaperItem
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object AudioWallpaperStore {

    private const val DIR_NAME = "audio_wallpaper"
    private const val KEY_WALLPAPER_ID = "audio_wallpaper_id"
    private const val KEY_IMAGE_URL = "audio_image_url"
    private const val KEY_VIDEO_URL = "audio_video_url"
    private const val KEY_ITEMS_JSON = "audio_items_json"
    private const val KEY_PLAY_INDEX = "audio_play_index"

    private const val IMAGE_FILE = "audio_image.jpg"
    private const val VIDEO_FILE = "audio_video.mp4"
    /**
     * Matches cached clip names and captures their index, so "audio_12.m4a" yields 12 while the
     * image and video files never match.
     */
    private val AUDIO_FILE_REGEX = Regex("""^audio_(\d+)\.[A-Za-z0-9]+$""")

    /**
     * One clip read back from the stored JSON; text is null when it was saved blank.
     */
    data class CachedAudioItem(
        val text: String?,
        val audioUrl: String,
        val localPath: String,
    )

    /**
     * Creates the folder on demand on every call, ignoring whether mkdirs succeeds.
     */
    fun getSaveDir(context: Context): File {
        val dir = File(context.filesDir, DIR_NAME)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun buildImagePath(context: Context): String =
        File(getSaveDir(context), IMAGE_FILE).absolutePath

    fun buildVideoPath(context: Context): String =
        File(getSaveDir(context), VIDEO_FILE).absolutePath

    /**
     * Returns false without touching disk or prefs when the id is blank, no item has an audio url,
     * or neither visual url is given. Clip indices follow the filtered jobs list, not the original
     * items list.
     */
    fun cacheAssets(
        context: Context,
        wallpaperId: String,
        imageUrl: String?,
        videoUrl: String?,
        items: List<AudioWallpaperItem>,
    ): Boolean {
        val appContext = context.applicationContext
        var imageUrl = imageUrl?.trim().orEmpty()
        val videoUrl = videoUrl?.trim().orEmpty()
        val jobs = items.filter { !it.audioUrl.isNullOrBlank() }
        if (wallpaperId.isBlank() || jobs.isEmpty() || (imageUrl.isBlank() && videoUrl.isBlank())) {
            return false
        }

        val saveDir = getSaveDir(appContext)
        // Prior state is read before anything is written so ensureFile can decide reuse; a new
        // wallpaper id forces fresh downloads even for unchanged urls.
        val previousWallpaperId = getWallpaperId(appContext)
        val previousImageUrl = getImageUrl(appContext)
        val previousVideoUrl = getVideoUrl(appContext)
        val previousItems = loadItems(appContext).orEmpty()
        val imagePath = buildImagePath(appContext)
        // Files overwritten by this call; they are deleted again if it fails, so that
        // ensureActiveAssets fetches the stored set anew instead of mixing old and new files.
        val replaced = mutableListOf<String>()
        // A failed image only aborts when there is no video; otherwise imageUrl is cleared so the
        // image file and its key are removed below.
        if (imageUrl.isNotBlank() && !ensureFile(
                appContext,
                imagePath,
                imageUrl,
                previousImageUrl,
                wallpaperId,
                previousWallpaperId,
                replaced,
            )
        ) {
            if (videoUrl.isBlank()) return false
            L.e("AudioWallpaperStore: image download failed, use video")
            imageUrl = ""
        }

        var videoPath = buildVideoPath(appContext)
        if (videoUrl.isNotBlank() && !ensureFile(
                appContext,
                videoPath,
                videoUrl,
                previousVideoUrl,
                wallpaperId,
                previousWallpaperId,
                replaced,
            )
        ) {
            replaced.forEach { File(it).delete() }
            return false
        }

        // Maps each previously stored audio url to its local path; on duplicate urls the last
        // entry wins.
        val previousAudioUrls = previousItems.associateBy({ it.audioUrl }, { it.localPath })
        val json = JSONArray()
        jobs.forEachIndexed { index, item ->
            val audioUrl = item.audioUrl!!.trim()
            // For example, index 2 with url ".../clip.M4A?x=1" gives audio_2.m4a, and a url
            // without a usable extension gives audio_2.mp3.
            val localPath = File(saveDir, "audio_$index.${fileExt(audioUrl, "mp3")}").absolutePath
            // A cached file is only reused when it was stored for the same url at the same path.
            val previousAudioUrl = previousAudioUrls[audioUrl]?.takeIf { it == localPath }?.let { audioUrl }
            val ok = ensureFile(
                context = appContext,
                path = localPath,
                url = audioUrl,
                previousUrl = previousAudioUrl,
                wallpaperId = wallpaperId,
                previousWallpaperId = previousWallpaperId,
                replaced = replaced,
            )
            // Returning here leaves the prefs unchanged and removes the files replaced earlier in
            // this call.
            if (!ok) {
                L.e("AudioWallpaperStore: download failed url=$audioUrl")
                replaced.forEach { File(it).delete() }
                return false
            }
            json.put(
                JSONObject()
                    .put("text", item.text.orEmpty())
                    .put("audioUrl", audioUrl)
                    .put("localPath", localPath)
            )
        }

        // If the previous set had 5 clips and this one has 3, audio_3 and audio_4 are deleted.
        deleteStaleAudioFiles(saveDir, jobs.size)
        if (imageUrl.isBlank()) File(imagePath).delete()
        if (videoUrl.isBlank()) File(videoPath).delete()

        // All keys go in one edit; the play index resets to 0 so playback starts at the first clip
        // of the new list.
        appContext.getSharedPreferences("audio_wallpaper", Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_WALLPAPER_ID, wallpaperId)
            .putString(KEY_ITEMS_JSON, json.toString())
            .putInt(KEY_PLAY_INDEX, 0)
            .let { if (imageUrl.isBlank()) it.remove(KEY_IMAGE_URL) else it.putString(KEY_IMAGE_URL, imageUrl) }
            .let { if (videoUrl.isBlank()) it.remove(KEY_VIDEO_URL) else it.putString(KEY_VIDEO_URL, videoUrl) }
            .apply()
        // The result is judged by what is actually on disk, not by the download results alone.
        val imageSaved = imageUrl.isBlank() || WallpaperFileHelper.isValidFile(imagePath)
        val videoSaved = videoUrl.isBlank() || WallpaperFileHelper.isValidFile(videoPath)
        return imageSaved && videoSaved
    }

    /**
     * Passing the stored url and id as both current and previous means ensureFile only downloads
     * when a file is missing or fails validation.
     */
    fun ensureActiveAssets(context: Context): Boolean {
        val appContext = context.applicationContext
        val imageUrl = getImageUrl(appContext)
        val videoUrl = getVideoUrl(appContext)
        if (imageUrl.isNullOrBlank() && videoUrl.isNullOrBlank()) {
            L.e("AudioWallpaperStore: visual missing")
            return false
        }
        val items = loadItems(appContext)
        if (items.isNullOrEmpty()) {
            L.e("AudioWallpaperStore: audio items missing")
            return false
        }

        // With no stored id both sides compare as empty strings, so valid existing files are still
        // reused.
        val wallpaperId = getWallpaperId(appContext).orEmpty()
        // A failed image is tolerated when a video can be shown instead.
        if (!imageUrl.isNullOrBlank() && !ensureFile(
                appContext,
                buildImagePath(appContext),
                imageUrl,
                imageUrl,
                wallpaperId,
                wallpaperId,
            ) && videoUrl.isNullOrBlank()
        ) {
            return false
        }
        // Unlike the image, a video failure is always fatal.
        if (!videoUrl.isNullOrBlank() && !ensureFile(
                appContext,
                buildVideoPath(appContext),
                videoUrl,
                videoUrl,
                wallpaperId,
                wallpaperId,
            )
        ) {
            return false
        }
        // Each clip is restored to the exact path recorded in the JSON.
        items.forEach { item ->
            if (!ensureFile(appContext, item.localPath, item.audioUrl, item.audioUrl, wallpaperId, wallpaperId)) {
                return false
            }
        }
        return true
    }

    /**
     * Returns null when the key is absent, the JSON fails to parse, or no entry has both audioUrl
     * and localPath; entries missing either are dropped silently.
     */
    fun loadItems(context: Context): List<CachedAudioItem>? {
        val appContext = context.applicationContext
        val raw = appContext.getSharedPreferences("audio_wallpaper", Context.MODE_PRIVATE)
            .getString(KEY_ITEMS_JSON, null) ?: return null
        return runCatching {
            val json = JSONArray(raw)
            buildList {
                for (i in 0 until json.length()) {
                    val obj = json.getJSONObject(i)
                    val audio = obj.optString("audioUrl")
                    val local = obj.optString("localPath")
                    if (audio.isNotBlank() && local.isNotBlank()) {
                        add(CachedAudioItem(obj.optString("text").takeIf { it.isNotBlank() }, audio, local))
                    }
                }
            }
        }.getOrNull()?.takeIf { it.isNotEmpty() }
    }

    fun getPlayableAudioPaths(context: Context): List<String> =
        loadItems(context)?.map { it.localPath }.orEmpty()

    fun getWallpaperId(context: Context): String? =
        prefs(context).getString(KEY_WALLPAPER_ID, null)

    fun getImageUrl(context: Context): String? =
        prefs(context).getString(KEY_IMAGE_URL, null)

    /**
     * A blank stored video url reads as null here, while getImageUrl returns blank strings as they
     * are.
     */
    fun getVideoUrl(context: Context): String? =
        prefs(context).getString(KEY_VIDEO_URL, null)?.takeIf { it.isNotBlank() }

    /**
     * Yields a path only when a video url is stored and the cached file passes validation.
     */
    fun getPlayableVideoPath(context: Context): String? =
        getVideoUrl(context)?.takeIf { it.isNotBlank() }?.let { buildVideoPath(context) }?.takeIf(WallpaperFileHelper::isValidFile)

    /**
     * Negative values are clamped to 0; the upper bound against the item count is left to the
     * caller.
     */
    fun getPlayIndex(context: Context): Int =
        prefs(context).getInt(KEY_PLAY_INDEX, 0).coerceAtLeast(0)

    fun savePlayIndex(context: Context, index: Int) {
        prefs(context).edit().putInt(KEY_PLAY_INDEX, index.coerceAtLeast(0)).apply()
    }

    /**
     * The first decode only reads dimensions, which pick a power-of-two sample size for the
     * second, real decode.
     */
    fun decodeScaledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (!WallpaperFileHelper.isValidFile(path)) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        val sampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeFile(path, decodeOptions)
    }

    /**
     * Reuse needs the same url, the same wallpaper id and a valid file; otherwise the old file is
     * deleted before downloading, so a failed download leaves nothing at that path. A path about
     * to be downloaded is added to replaced.
     */
    private fun ensureFile(
        context: Context,
        path: String,
        url: String,
        previousUrl: String?,
        wallpaperId: String,
        previousWallpaperId: String?,
        replaced: MutableList<String>? = null,
    ): Boolean {
        if (previousUrl == url && previousWallpaperId == wallpaperId && WallpaperFileHelper.isValidFile(path)) return true
        File(path).delete()
        replaced?.add(path)
        if (!WallpaperFileHelper.downloadFile(context, url, path)) {
            L.e("AudioWallpaperStore: download failed url=$url")
            return false
        }
        return WallpaperFileHelper.isValidFile(path)
    }

    /**
     * Files whose index is at or above keepCount are deleted; a null listing deletes nothing.
     */
    private fun deleteStaleAudioFiles(dir: File, keepCount: Int) {
        dir.listFiles()?.forEach { file ->
            AUDIO_FILE_REGEX.matchEntire(file.name)?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { index ->
                if (index >= keepCount) file.delete()
            }
        }
    }

    private fun fileExt(url: String, fallback: String): String {
        val ext = url.substringAfterLast('/').substringBefore('?').substringAfterLast('.', "")
        return ext.takeIf { it.length in 2..5 && it.all(Char::isLetterOrDigit) }?.lowercase() ?: fallback
    }

    /**
     * For a 4000x3000 image with a 1000x750 request, the halves are 2000x1500; the loop doubles to
     * 2 and then to 4, stops when 500 < 1000, and the result is 4, giving 1000x750.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            var halfHeight = height / 2
            var halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Opens the same prefs file that cacheAssets and loadItems open directly.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("audio_wallpaper", Context.MODE_PRIVATE)
}
