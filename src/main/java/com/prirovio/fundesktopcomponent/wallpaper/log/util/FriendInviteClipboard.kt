/*
 * Pulls friend-invite codes out of clipboard text and builds the share code and share URL that
 * carry them. shareCode and shareUrl produce the outgoing text. readNewInviteCode reads the
 * clipboard and skips clips already handled, by comparing a stored clip timestamp or, when there
 * is none, the stored text. It then hands the text to parseInviteCode. Only a successful parse
 * updates the stored timestamp and text, so unrelated clipboard content never changes this dedup
 * record.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.util

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Build
import com.prirovio.fundesktopcomponent.util.SharedPreferencesHelper

/**
 * 一起贴(log_wallpaper)好友邀请的**剪贴板分享码**识别：从复制来的分享码或邀请消息里提取邀请码，
 * 免用户手输。无权限、空或不匹配时静默返回 null。
 */
object FriendInviteClipboard {

    /**
     * Stored through SharedPreferencesHelper; together these two keys form the dedup record for
     * readNewInviteCode.
     */
    private const val KEY_CLIP_TS = "friend_invite_clip_ts"
    private const val KEY_CLIP_TEXT = "friend_invite_clip_text"

    /** 分享码固定前缀，剪贴板文本按此前缀精确匹配邀请码。 */
    const val SHARE_CODE_PREFIX = "趣图壁纸好友邀请#"

    /** 邀请消息格式（【复制本条消息】来趣图壁纸加我为好友…打开邀请: <url>），无分享码前缀时从中提取链接。 */
    private val linkPattern = Regex("【复制本条消息】来趣图壁纸加我为好友[\\s\\S]*?打开邀请\\d*\\s*[:：]\\s*(https?://\\S+)")

    /**
     * The code is the run of ASCII letters, digits and hyphens right after the prefix; e.g. the
     * prefix followed by ab-12 hi yields ab-12.
     */
    private val shareCodePattern = Regex(Regex.escape(SHARE_CODE_PREFIX) + "([A-Za-z0-9-]+)")

    /**
     * This is the form shareCodePattern reads back, as long as the code holds only letters, digits
     * and hyphens.
     */
    fun shareCode(inviteCode: String): String = SHARE_CODE_PREFIX + inviteCode.trim()

    /**
     * 链接带 invite 参数时，追加 message（分享码）、nickName、avatar 参数；否则原样返回。
     */
    fun shareUrl(url: String, nickName: String, avatarUrl: String): String {
        val inviteCode = Uri.parse(url).getQueryParameter("invite")?.trim().orEmpty()
        if (inviteCode.isEmpty()) return url
        // The literal text null is treated like a missing avatar, so an empty avatar parameter is
        // sent.
        val safeAvatarUrl = avatarUrl.trim().takeIf { it != "null" }.orEmpty()
        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter("message", shareCode(inviteCode))
            .appendQueryParameter("nickName", nickName.trim())
            .appendQueryParameter("avatar", safeAvatarUrl)
            .build()
            .toString()
    }

    /**
     * 若当前剪贴板是**新的**一起贴分享码则返回其中的邀请码，否则 null。
     * 无权限/空/无匹配/已处理过 → null。
     */
    fun readNewInviteCode(context: Context): String? {
        val cm = context.getSystemService(ClipboardManager::class.java) ?: return null
        val timestamp = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // ClipDescription.getTimestamp exists only from API 26; 0 means there is no
                // timestamp, and that switches dedup to the text comparison below.
                cm.primaryClipDescription?.timestamp ?: 0L
            } else 0L
        } catch (e: RuntimeException) { // SecurityException（未获焦）系 RuntimeException
            return null
        }
        val sp = SharedPreferencesHelper(context)
        // Long.MIN_VALUE as the default keeps a first run from matching any real clip timestamp.
        val lastTs = sp.getLong(KEY_CLIP_TS, Long.MIN_VALUE)
        if (timestamp != 0L && timestamp == lastTs) return null // 同一时间戳，本条已判过
        val text = try {
            // Only the first clip item is read, and coerceToText also turns URI or intent items
            // into text.
            cm.primaryClip
                ?.takeIf { it.itemCount > 0 }
                ?.getItemAt(0)
                ?.coerceToText(context)
                ?.toString()
                ?.trim()
                .orEmpty()
        } catch (e: RuntimeException) {
            return null
        }
        if (text.isEmpty()) return null
        // 没有时间戳时按文本判断本条是否已处理过
        if (timestamp == 0L && text == sp.getString(KEY_CLIP_TEXT)) return null

        val inviteCode = parseInviteCode(text) ?: return null // 非一起贴码：静默不碰，**不写文本**
        // 命中后才记录时间戳与文本
        if (timestamp != 0L) sp.putLong(KEY_CLIP_TS, timestamp)
        sp.putString(KEY_CLIP_TEXT, text)
        return inviteCode
    }

    /**
     * 从剪贴板文本解析邀请码，无法识别返回 null。纯字符串函数，可单测。
     *
     *  1. 按 [SHARE_CODE_PREFIX] 分享码匹配。
     *  2. 兜底：按 [linkPattern] 提取链接中的 invite 参数。
     */
    internal fun parseInviteCode(text: String): String? {
        val trimmed = text.trim()
        // 1. 固定前缀分享码
        shareCodePattern.find(trimmed)?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        // 2. 邀请消息中的链接：去掉末尾标点后取 invite 参数
        val url = linkPattern.find(trimmed)?.groupValues?.getOrNull(1)?.trim()?.trimEnd(')', ']', '。', '.', '，', ',') ?: return null
        return Uri.parse(url).getQueryParameter("invite")?.trim()?.takeIf { it.isNotEmpty() }
    }
}
