/*
 * Keeps one active log canvas in private SharedPreferences: its id, name, update time, cover file
 * path and render version. prepare activates a canvas from JSON the caller supplies. refresh asks
 * the backend for the active canvas's update time and, when it differs or the local cover is
 * stale, fetches the detail and re-renders. Both hold the same mutex and do their parsing,
 * rendering and commits on Dispatchers.IO. Readers use activeCanvasId and coverFile, and
 * notifyIfActive calls every listener registered through addRefreshListener.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.util

import android.content.Context
import android.content.SharedPreferences
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasDocument
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasWallpaperRenderer
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 日志墙纸缓存仓库：记录当前启用画布及其本地封面文件，并可检查画布是否有更新。
 */
object LogWallpaperStore {

    const val REFRESH_INTERVAL_MS = 60_000L

    /**
     * 渲染版本：[refresh] 发现当前渲染版本不一致时强制重新渲染封面，
     * 绕过“封面时间相同”的跳过分支。
     */
    const val RENDER_VERSION = 2

    /**
     * prepare and refreshLocked write all five keys in one edit and one commit, so they change
     * together.
     */
    private const val PREF_NAME = "shared_log_wallpaper"
    private const val KEY_ID = "canvas_id"
    private const val KEY_NAME = "canvas_name"
    private const val KEY_TIME = "update_time"
    private const val KEY_PATH = "cover_path"
    private const val KEY_RENDER_VERSION = "render_version"

    // 监听器可能在遍历期间增删，CopyOnWriteArrayList 免去迭代期并发修改异常。
    private val refreshListeners = CopyOnWriteArrayList<() -> Unit>()

    // 串行化 [prepare] 与 [refresh]：两者都会写同一组 SP 键。
    private val gate = Mutex()

    /**
     * Listeners are held by reference: removal needs the same lambda instance, and adding one
     * twice makes it fire twice.
     */
    fun addRefreshListener(listener: () -> Unit) {
        refreshListeners.add(listener)
    }

    fun removeRefreshListener(listener: () -> Unit) {
        refreshListeners.remove(listener)
    }

    /** 当前活跃日志画布 ID；未启用时返回空串。 */
    fun activeCanvasId(context: Context): String =
        prefs(context).getString(KEY_ID, "").orEmpty()

    /**
     * 当前活跃封面文件——存在且非空才返回，否则 null。
     */
    fun coverFile(context: Context): File? {
        // A missing key and a stored null both become an empty path, which means no cover.
        val path = prefs(context).getString(KEY_PATH, "").orEmpty()
        if (path.isEmpty()) return null
        val file = File(path)
        // A zero-length file counts as no cover, and refreshLocked then re-renders even when the
        // times match.
        return if (file.exists() && file.length() > 0) file else null
    }

    /**
     * 启用一份画布：渲染封面并写入 SP，返回写入是否成功。
     * id 为空、既无可渲染内容又无封面地址，或渲染失败时返回 false。
     */
    suspend fun prepare(
        context: Context,
        canvasId: String,
        name: String,
        updateTime: String,
        canvasJson: String,
        detailCoverUrl: String
    ): Boolean = gate.withLock {
        // The id is trimmed before the empty check, so a canvasId of only spaces returns false.
        withContext(Dispatchers.IO) {
            val id = canvasId.trim()
            if (id.isEmpty()) return@withContext false
            val canvas = LogCanvasDocument.parse(canvasJson)
            val remoteCover = detailCoverUrl.trim()
            // 仅当既无可渲染内容也无远程封面时拒绝。
            if (!canvas.hasVisualContent() && remoteCover.isEmpty()) return@withContext false
            // If rendering returns null, nothing is written and the earlier active canvas stays in
            // place.
            val cover = LogCanvasWallpaperRenderer.write(
                context.applicationContext, canvas, remoteCover
            ) ?: return@withContext false
            // commit writes synchronously, and its boolean is the result of prepare.
            prefs(context).edit()
                .putString(KEY_ID, id)
                .putString(KEY_NAME, name.trim())
                .putString(KEY_TIME, updateTime.trim())
                .putString(KEY_PATH, cover.absolutePath)
                .putInt(KEY_RENDER_VERSION, RENDER_VERSION)
                .commit()
        }
    }

    /**
     * 一次检查：若活跃画布后端已发布新版本（时间戳与本地不同、渲染版本不同或无本地封面），
     * 拉取详情、重新渲染封面并写入 SP，返回写入是否成功。异常（取消除外）时返回 false。
     *
     * 与 [prepare] 共享 [gate] 互斥。
     */
    suspend fun refresh(context: Context): Boolean = gate.withLock {
        // The lock is held across both network calls, so a concurrent prepare waits until the
        // refresh finishes.
        try {
            refreshLocked(context)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    }

    /** Caller must hold [gate]. */
    private suspend fun refreshLocked(context: Context): Boolean = withContext(Dispatchers.IO) {
        val appCtx = context.applicationContext
        val id = activeCanvasId(appCtx)
        if (id.isEmpty()) return@withContext false
        // Restores the token from the login cache before the requests below, in case the in-memory
        // token is blank.
        ensureToken(appCtx)
        val remoteTime = fetchUpdateTime(id) ?: return@withContext false
        // A blank remote time counts as a failure, not as a change.
        if (remoteTime.isEmpty()) return@withContext false
        val cachedTime = prefs(appCtx).getString(KEY_TIME, "").orEmpty()
        // A missing key reads as 0, which never equals RENDER_VERSION 2 and so forces a re-render.
        val cachedRenderVersion = prefs(appCtx).getInt(KEY_RENDER_VERSION, 0)
        // 渲染版本不一致会强制重渲染，即使封面时间未变。
        if (remoteTime == cachedTime &&
            cachedRenderVersion == RENDER_VERSION &&
            coverFile(appCtx) != null
        ) return@withContext false
        // 新版本 —— 拉详情并写入。
        val detail = fetchDetail(id) ?: return@withContext false
        val canvas = LogCanvasDocument.parse(detail.canvasJson)
        val cover = LogCanvasWallpaperRenderer.write(
            appCtx, canvas, detail.coverUrl?.trim().orEmpty()
        ) ?: return@withContext false
        // Blank detail fields fall back: the id to the active id, the name to the stored name, and
        // the time to remoteTime. The next check then compares against that time.
        prefs(appCtx).edit()
            .putString(KEY_ID, detail.id?.trim().orEmpty().ifBlank { id })
            .putString(KEY_NAME, detail.name?.trim().orEmpty().ifBlank {
                prefs(appCtx).getString(KEY_NAME, "").orEmpty()
            })
            .putString(KEY_TIME, detail.updateTime?.trim().orEmpty().ifBlank { remoteTime })
            .putString(KEY_PATH, cover.absolutePath)
            .putInt(KEY_RENDER_VERSION, RENDER_VERSION)
            .commit()
    }

    /** 仅当 [canvasId] 是当前活跃画布时通知所有刷新监听器。 */
    fun notifyIfActive(context: Context, canvasId: String) {
        // Ids are stored trimmed, so the trimmed argument is compared with them.
        val trimmedId = canvasId.trim()
        if (trimmedId.isEmpty()) return
        if (trimmedId != activeCanvasId(context)) return
        // Listeners run synchronously on the caller's thread, in the order they were added.
        for (listener in refreshListeners) listener()
    }

    /** 拉画布当前更新时间戳；失败返 null。 */
    private suspend fun fetchUpdateTime(canvasId: String): String? {
        val response = RetrofitClient.getInstance().apiService
            .getLogWallpaperCanvasUpdateTime(canvasId)
        // Both the success flag and code 200 are required. Any other response makes the refresh
        // return false.
        if (!response.success || response.code != 200) return null
        // A null result becomes an empty string, which refreshLocked treats as a failure.
        return response.result?.trim().orEmpty()
    }

    /** 拉画布完整详情；失败返 null。 */
    private suspend fun fetchDetail(canvasId: String): ApiService.LogWallpaperCanvasDetail? {
        val response = RetrofitClient.getInstance().apiService
            .getLogWallpaperCanvasDetail(canvasId)
        if (!response.success || response.code != 200) return null
        return response.result
    }

    /**
     * 内存中没有令牌时从 [LoginInfoCache] 恢复 [Constant.token]；uid 为空时一并恢复。
     */
    private fun ensureToken(context: Context) {
        // A token already in memory is left alone, and uid is only filled in when the token was
        // restored.
        if (Constant.token.isNotBlank()) return
        val cache = LoginInfoCache.getCache(context) ?: return
        if (cache.accessToken.isBlank()) return
        Constant.token = cache.accessToken
        if (Constant.uid.isBlank()) Constant.uid = cache.userId
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
}
