/*
 * Archives DIY carousel and lenticular wallpaper works by copying their frame images into a
 * per-work folder under the app's files directory and keeping a JSON list of MyWorkRecord entries
 * in shared preferences. The archive methods choose the source paths. archiveWork then copies the
 * frames, deletes stale files and replaces any record with the same id. The loaders hide records
 * whose images are gone. Removing a work first clears it from the matching active-wallpaper store
 * and live wallpaper, then deletes its folder and its record.
 */
package com.prirovio.fundesktopcomponent.mine.util

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.prirovio.fundesktopcomponent.mine.bean.MyWorkRecord
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.util.SharedPreferencesHelper
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboCarouselMode
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboFrequency
import com.prirovio.fundesktopcomponent.wallpaper.service.DiyLunboWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.service.LenticularWallpaperService
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyGuangshanWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyLunboWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.WallpaperFileHelper
import com.prirovio.fundesktopcomponent.wallpaper.util.clearLiveWallpaperIfCurrent

import java.io.File

object MyWorkStore {

    private const val PREFS_NAME = "my_work_store"
    private const val KEY_DIY_WORKS = "diy_works"
    private const val DIR_NAME = "my_works"

    private val listType = object : TypeToken<List<MyWorkRecord>>() {}.type

    /**
     * Only LUNBO and GUANGSHAN records are returned, newest savedAt first; records whose cover
     * and frames are all missing are hidden but stay stored.
     */
    fun loadDiyWorks(context: Context): List<MyWorkRecord> {
        return loadList(context)
            .filter { it.type == MyWorkRecord.WorkType.LUNBO || it.type == MyWorkRecord.WorkType.GUANGSHAN }
            .filter { isRecordValid(it) }
            .sortedByDescending { it.savedAt }
    }

    fun getById(context: Context, workId: String): MyWorkRecord? {
        if (workId.isBlank()) return null
        // An id that is in the list but whose image files are all gone yields null, the same as an
        // unknown or blank id.
        return loadList(context).firstOrNull { it.id == workId }?.takeIf { isRecordValid(it) }
    }

    fun archiveActiveLunbo(
        context: Context,
        workId: String,
        mode: DiyLunboCarouselMode,
        frequency: DiyLunboFrequency,
        sourcePaths: List<String>? = null,
        gallerySourceUris: List<String> = emptyList()
    ): Boolean {
        // Caller paths are used only if at least one is a valid file; a null list, or one with no
        // valid file, falls back to the paths saved by the carousel store.
        val paths = sourcePaths?.filter { WallpaperFileHelper.isValidFile(it) }?.takeIf { it.isNotEmpty() }
            ?: DiyLunboWallpaperStore.loadAbsolutePaths(context)
        if (paths.isEmpty()) return false
        return archiveWork(
            context = context,
            workId = workId,
            type = MyWorkRecord.WorkType.LUNBO,
            sourcePaths = paths,
            galleryUris = gallerySourceUris,
            lunboMode = mode.name,
            lunboFreqType = frequency.type,
            lunboFreqMinutes = frequency.minutes
        )
    }

    fun archiveActiveGuangshan(
        context: Context,
        workId: String,
        sourcePaths: List<String>? = null,
        gallerySourceUris: List<String> = emptyList()
    ): Boolean {
        // Same fallback as the carousel case, but it reads the lenticular store and records no
        // carousel mode or frequency.
        val paths = sourcePaths?.filter { WallpaperFileHelper.isValidFile(it) }?.takeIf { it.isNotEmpty() }
            ?: DiyGuangshanWallpaperStore.loadAbsolutePaths(context)
        if (paths.isEmpty()) return false
        return archiveWork(
            context = context,
            workId = workId,
            type = MyWorkRecord.WorkType.GUANGSHAN,
            sourcePaths = paths,
            galleryUris = gallerySourceUris
        )
    }

    fun removeWork(context: Context, record: MyWorkRecord) {
        val appCtx = context.applicationContext
        // This runs before the files and record are deleted, and compares the record id with the
        // active work id of the matching store.
        invalidateActiveWallpaperIfNeeded(appCtx, record)
        deleteWorkDir(appCtx, record.id)
        val list = loadList(appCtx).filter { it.id != record.id }
        saveList(appCtx, list)
    }

    private fun archiveWork(
        context: Context,
        workId: String,
        type: MyWorkRecord.WorkType,
        sourcePaths: List<String>,
        galleryUris: List<String> = emptyList(),
        lunboMode: String? = null,
        lunboFreqType: Int? = null,
        lunboFreqMinutes: Int? = null
    ): Boolean {
        val appCtx = context.applicationContext
        val workDir = workDir(appCtx, workId)
        // An existing folder is reused; archiving fails only when the folder is missing and cannot
        // be created.
        if (!workDir.exists() && !workDir.mkdirs()) {
            L.e("MyWorkStore: mkdir failed $workId")
            return false
        }
        // One timestamp names every frame of this run and becomes savedAt, so the new frames
        // differ in name from those of an earlier archive of the same id.
        val stamp = System.currentTimeMillis()
        val frameFileNames = mutableListOf<String>()
        sourcePaths.forEachIndexed { index, path ->
            if (!WallpaperFileHelper.isValidFile(path)) return@forEachIndexed
            // The extension is the lowercased text after the last dot, so "b.PNG" gives "png"; no
            // dot, an empty tail or more than five characters gives "jpg".
            val ext = File(path).name.substringAfterLast('.', "jpg").lowercase().takeIf { it.length in 1..5 } ?: "jpg"
            val target = File(workDir, "frame_${index}_$stamp.$ext")
            if (!copyFile(File(path), target)) {
                L.e("MyWorkStore: copy failed $path")
                // On a failed copy, the frames already copied in this run are deleted and no
                // record is written.
                frameFileNames.forEach { File(it).delete() }
                return false
            }
            frameFileNames.add(target.absolutePath)
        }
        if (frameFileNames.isEmpty()) return false

        // Every file not written in this run, such as frames from a previous archive of the same
        // work id, is deleted.
        workDir.listFiles()?.forEach { file ->
            if (file.absolutePath !in frameFileNames) {
                file.delete()
            }
        }

        // Blank URIs are dropped and at most one is kept per copied frame, so five URIs for three
        // frames keep the first three.
        val uris = galleryUris.filter { it.isNotBlank() }.take(frameFileNames.size)
        val record = MyWorkRecord(
            id = workId,
            type = type,
            coverPath = frameFileNames.first(),
            framePaths = frameFileNames,
            sourceUris = uris,
            lunboMode = lunboMode,
            lunboFreqType = lunboFreqType,
            lunboFreqMinutes = lunboFreqMinutes,
            savedAt = stamp,
            title = type.fullTitle
        )

        // Any older record with this id is replaced, and the new one goes to the front of the
        // stored list.
        val list = loadList(appCtx).filter { it.id != workId }.toMutableList()
        list.add(0, record)
        saveList(appCtx, list)
        return true
    }

    private fun invalidateActiveWallpaperIfNeeded(context: Context, record: MyWorkRecord) {
        when (record.type) {
            MyWorkRecord.WorkType.LUNBO -> {
                val activeId = DiyLunboWallpaperStore.getActiveWorkId(context)
                if (activeId == record.id) {
                    DiyLunboWallpaperStore.clearActive(context)
                    context.clearLiveWallpaperIfCurrent(DiyLunboWallpaperService::class.java)
                }
            }
            MyWorkRecord.WorkType.GUANGSHAN -> {
                val activeId = DiyGuangshanWallpaperStore.getActiveWorkId(context)
                if (activeId == record.id) {
                    DiyGuangshanWallpaperStore.clearActive(context)
                    context.clearLiveWallpaperIfCurrent(LenticularWallpaperService::class.java)
                }
            }
            MyWorkRecord.WorkType.LOG -> {}
        }
    }

    /**
     * A record is valid if its cover file exists or at least one frame path passes the file check.
     */
    private fun isRecordValid(record: MyWorkRecord): Boolean {
        if (record.coverPath.isNotEmpty() && File(record.coverPath).exists()) return true
        return record.framePaths.any { WallpaperFileHelper.isValidFile(it) }
    }

    private fun deleteWorkDir(context: Context, workId: String) {
        val dir = workDir(context, workId)
        if (dir.exists()) {
            // Only files directly inside the folder are deleted before the folder itself.
            dir.listFiles()?.forEach { it.delete() }
            dir.delete()
        }
    }

    private fun workDir(context: Context, workId: String): File =
        File(File(context.filesDir, DIR_NAME), workId)

    private fun loadList(context: Context): List<MyWorkRecord> {
        val json = prefs(context).getString(KEY_DIY_WORKS, "")
        // An empty stored string and a JSON parse failure both give an empty list.
        if (json.isEmpty()) return emptyList()
        return runCatching {
            GsonUtil.gson.fromJson<List<MyWorkRecord>>(json, listType)
        }.getOrDefault(emptyList())
    }

    private fun saveList(context: Context, list: List<MyWorkRecord>) {
        val json = GsonUtil.gson.toJson(list)
        // The list is stored as a single JSON string, and commit writes it before returning.
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_DIY_WORKS, json)
            .commit()
    }

    private fun prefs(context: Context): SharedPreferencesHelper =
        SharedPreferencesHelper(context, PREFS_NAME)

    private fun copyFile(src: File, dest: File): Boolean {
        return try {
            src.inputStream().use { input ->
                dest.outputStream().use { output -> input.copyTo(output) }
            }
            // A copy counts as a success only if the target exists and is non-empty; any exception
            // is logged and returns false.
            dest.exists() && dest.length() > 0
        } catch (e: Exception) {
            L.e("MyWorkStore copy error: ${e.message}")
            false
        }
    }
}
