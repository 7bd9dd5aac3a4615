/*
 * Pins icon shortcuts one at a time through a single shared queue. start fills the queue and calls
 * processNext. processNext takes the next icon and launches installOne on the caller's scope.
 * installOne checks the icon data, skips icons that are already pinned, loads a bitmap and asks
 * pinShortcut to request the pin. On API 26+ the queue then waits until the pin-success broadcast
 * calls onPinSuccess, while failures move on at once. running and awaitingPin together decide
 * whether a new start is refused or replaces the current run. finishInternal reports the counts
 * once the queue is empty and drops every callback.
 */
package com.prirovio.fundesktopcomponent.theme.apply.shortcut

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Log

import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.deskComponent.bean.isHuaweiOrHonor
import com.prirovio.fundesktopcomponent.theme.bean.ThemeIconBean
import com.prirovio.fundesktopcomponent.widget.MyToast

import java.util.ArrayDeque

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 顺序向系统请求固定图标快捷方式，上一个请求处理完（确认成功或失败）后才处理下一个。
 * 华为/荣耀设备上请求失败时中止队列并回调 [onPermissionDenied]。
 */
object ThemeIconShortcutInstaller {

    private const val TAG = "ThemeIconShortcut"

    /**
     * Icons not yet started; pollFirst takes them in the order they were given to start.
     */
    private val queue = ArrayDeque<ThemeIconBean>()
    /**
     * Id of the icon whose pin request is outstanding; onPinSuccess marks it as added.
     */
    private var pendingIconId: String? = null
    private var appContext: Context? = null
    private var scope: CoroutineScope? = null
    private var onToast: ((String) -> Unit)? = null
    private var onFinished: ((success: Int, skipped: Int, failed: Int) -> Unit)? = null
    /** 华为/荣耀设备上请求固定失败时调用，并中止队列。 */
    private var onPermissionDenied: (() -> Unit)? = null

    /**
     * Coroutine running the current installOne; start cancels it when restarting and cancel stops
     * it.
     */
    private var job: Job? = null
    /**
     * running stays true from start until finishInternal or cancel. awaitingPin is true only
     * between an accepted requestPinShortcut and onPinSuccess.
     */
    private var running = false
    private var awaitingPin = false

    /**
     * These counters are reset on every start and passed to onFinished in this order.
     */
    private var successCount = 0
    private var skipCount = 0
    private var failCount = 0

    fun isRunning(): Boolean = running

    /**
     * 开始顺序添加：每个请求处理完后再请求下一个，全部完成后回调 [onFinished]；
     * 华为/荣耀设备上请求固定失败 → [onPermissionDenied]，中止队列；
     * 其它添加失败仅 [onToast] 提示。
     */
    fun start(
        context: Context,
        scope: CoroutineScope,
        icons: List<ThemeIconBean>,
        onToast: (String) -> Unit,
        onFinished: (success: Int, skipped: Int, failed: Int) -> Unit,
        onPermissionDenied: (() -> Unit)? = null
    ) {
        // An empty list returns before any state changes, so a run already in progress is left
        // untouched.
        if (icons.isEmpty()) {
            onToast("请先选择要安装的图标")
            return
        }
        // 未在等待系统确认时不允许重复排队；等待确认中则中止上一轮并重新开始
        if (running && !awaitingPin) {
            onToast("正在添加桌面图标，请稍候")
            return
        }
        if (running && awaitingPin) {
            job?.cancel()
            queue.clear()
            awaitingPin = false
            running = false
        }
        // Below API 26 there is no support check; pinShortcut uses the legacy launcher broadcast
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val sm = context.getSystemService(ShortcutManager::class.java)
            if (sm == null || !sm.isRequestPinShortcutSupported) {
                onToast("当前桌面不支持添加快捷方式")
                return
            }
        }
        appContext = context.applicationContext
        this.scope = scope
        this.onToast = onToast
        this.onFinished = onFinished
        this.onPermissionDenied = onPermissionDenied
        // The queue is cleared before adding, which drops anything left over from an aborted run.
        queue.clear()
        queue.addAll(icons)
        successCount = 0
        skipCount = 0
        failCount = 0
        running = true
        awaitingPin = false
        pendingIconId = null
        processNext()
    }

    /** 系统确认添加成功后由广播调用。 */
    fun onPinSuccess() {
        // This ignores broadcasts that arrive when no pin is outstanding, such as after cancel or
        // a repeat delivery, so each request counts at most once.
        if (!running || !awaitingPin) {
            return
        }
        awaitingPin = false
        val iconId = pendingIconId
        pendingIconId = null
        appContext?.let { ctx ->
            if (!iconId.isNullOrBlank()) {
                ThemeIconAddedStore.markAdded(ctx, iconId)
            }
        }
        successCount++
        processNext()
    }

    /**
     * Stops the run without reporting counts: onFinished is dropped, so no completion callback
     * fires.
     */
    fun cancel() {
        job?.cancel()
        job = null
        queue.clear()
        val wasRunning = running
        awaitingPin = false
        pendingIconId = null
        running = false
        if (wasRunning) {
            onFinished = null
        }
        clearCallbacks()
    }

    private fun processNext() {
        // A missing context or scope ends the run instead of launching work.
        val ctx = appContext ?: run {
            finishInternal()
            return
        }
        val sc = scope ?: run {
            finishInternal()
            return
        }
        val icon = queue.pollFirst()
        if (icon == null) {
            finishInternal()
            return
        }
        // processNext is called again only from installOne, pinShortcut or onPinSuccess, so just
        // one icon is in progress at a time.
        job = sc.launch {
            installOne(ctx, icon)
        }
    }

    private suspend fun installOne(context: Context, icon: ThemeIconBean) {
        val pkg = icon.code.trim()
        val appName = icon.displayName().ifEmpty { pkg }
        if (pkg.isEmpty()) {
            failCount++
            toast("图标数据异常")
            processNext()
            return
        }
        val shortcutId = ThemeIconAddedStore.shortcutIdOf(icon)
        // An icon that is already pinned counts as skipped without asking the system again.
        if (isShortcutAlreadyPinned(context, shortcutId)) {
            ThemeIconAddedStore.markAdded(context, icon.id)
            skipCount++
            processNext()
            return
        }
        val iconUrl = icon.coverUrl.trim()
        if (iconUrl.isEmpty()) {
            failCount++
            toast("$appName 图标地址为空")
            processNext()
            return
        }
        val bitmap = loadBitmap(context, iconUrl)
        if (bitmap == null) {
            failCount++
            toast("$appName 图标加载失败")
            processNext()
            return
        }
        // When the request was sent, installOne returns without advancing; the queue resumes in
        // onPinSuccess.
        val requested = pinShortcut(context, icon, pkg, appName, bitmap, shortcutId)
        if (!requested) {
            // A failed request is counted here, including a legacy broadcast that threw.
            failCount++
            processNext()
        }
    }

    /**
     * @return 已向系统发起添加请求返回 true；异常或需中止返回 false。
     */
    private fun pinShortcut(
        context: Context,
        icon: ThemeIconBean,
        packageName: String,
        appName: String,
        bitmap: Bitmap,
        shortcutId: String
    ): Boolean {
        val launchIntent = ThemeIconShortcutTrampolineActivity.createLaunchIntent(
            context,
            packageName,
            appName
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val sm = context.getSystemService(ShortcutManager::class.java) ?: return false
            // The shortcut id comes from ThemeIconAddedStore.shortcutIdOf, so
            // isShortcutAlreadyPinned can recognise the same icon later.
            val shortcut = ShortcutInfo.Builder(context, shortcutId)
                .setShortLabel(appName)
                .setLongLabel(appName)
                .setIcon(Icon.createWithBitmap(bitmap))
                .setIntent(launchIntent)
                .build()
            val callback = Intent(context, ThemeIconShortcutPinReceiver::class.java).apply {
                action = "com.prirovio.fundesktopcomponent.ACTION_THEME_ICON_PIN_SUCCESS"
            }
            // Using shortcutId.hashCode() as the request code gives each shortcut its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes an existing one with the same code.
            val pi = PendingIntent.getBroadcast(
                context,
                shortcutId.hashCode(),
                callback,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // These are set before the request so that a confirmation arriving quickly already
            // passes the guard in onPinSuccess.
            awaitingPin = true
            pendingIconId = icon.id
            val requested = try {
                sm.requestPinShortcut(shortcut, pi.intentSender)
            } catch (e: Exception) {
                Log.e(TAG, "requestPinShortcut failed", e)
                false
            }
            if (!requested) {
                awaitingPin = false
                pendingIconId = null
                val onDenied = onPermissionDenied
                // Abort path: the queue is emptied and onFinished nulled. installOne then counts
                // the failure and calls processNext, which finds nothing to poll, so
                // finishInternal runs with no onFinished to call.
                if (isHuaweiOrHonor() && onDenied != null) {
                    queue.clear()
                    onFinished = null
                    onDenied.invoke()
                } else {
                    toast("无法添加 $appName 到桌面")
                }
                return false
            }
            return true
        }

        // Before API 26 the launcher gives no confirmation, so success is counted as soon as the
        // broadcast is sent and the queue advances here.
        var installed = true
        val legacy = Intent("com.android.launcher.action.INSTALL_SHORTCUT").apply {
            putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent)
            putExtra(Intent.EXTRA_SHORTCUT_NAME, appName)
            putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
            // Asks launchers that read this extra not to add a second copy of the same shortcut.
            putExtra("duplicate", false)
        }
        try {
            context.sendBroadcast(legacy)
            ThemeIconAddedStore.markAdded(context, icon.id)
            successCount++
            processNext()
        } catch (e: Exception) {
            Log.e(TAG, "INSTALL_SHORTCUT failed", e)
            toast("添加 $appName 失败")
            installed = false
        }
        return installed
    }

    private fun isShortcutAlreadyPinned(context: Context, shortcutId: String): Boolean {
        // Pinned shortcuts cannot be queried below API 26, so the icon is always treated as not
        // pinned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }
        val sm = context.getSystemService(ShortcutManager::class.java) ?: return false
        return sm.pinnedShortcuts.any { it.id == shortcutId }
    }

    private suspend fun loadBitmap(context: Context, url: String): Bitmap? =
        withContext(Dispatchers.IO) {
            // Target size in pixels for the centre-cropped icon.
            val iconSizePx = 96
            runCatching {
                Glide.with(context).asBitmap().load(url).centerCrop().override(iconSizePx, iconSizePx).submit().get()
            }.getOrElse {
                // If the sized load fails, the image is loaded once more with no crop or size;
                // null means both attempts failed.
                runCatching { Glide.with(context).asBitmap().load(url).submit().get() }.getOrNull()
            }
        }

    /**
     * The caller's onToast is preferred; MyToast is used only after the callbacks have been
     * cleared but a context remains.
     */
    private fun toast(msg: String) {
        val context = appContext
        val externalToast = onToast
        if (externalToast != null) {
            externalToast.invoke(msg)
        } else if (context != null) {
            MyToast(context, msg).show()
        }
    }

    /**
     * finishInternal resets the run state before reporting, so a callback that calls start right
     * away is not refused.
     */
    private fun finishInternal() {
        running = false
        awaitingPin = false
        pendingIconId = null
        val finished = onFinished
        clearCallbacks()
        finished?.invoke(successCount, skipCount, failCount)
    }

    /**
     * Clearing scope as well means any later processNext ends at once instead of launching work.
     */
    private fun clearCallbacks() {
        onFinished = null
        onToast = null
        onPermissionDenied = null
        scope = null
    }
}
