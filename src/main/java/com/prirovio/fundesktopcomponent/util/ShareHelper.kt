/*
 * Sends a link to other apps. For Kuaishou it copies the link to the clipboard and then launches
 * the app. For Douyin it sends a contact-share request, and for WeChat a web-page message with a
 * 150×150 PNG thumbnail. For QQ it goes through the Tencent SDK with a JPEG thumbnail saved to the
 * cache. Each share method first checks that its target app is installed, and if not it shows a
 * toast and returns. For QQ, shareToQQ stores its listener, and the caller must forward its
 * activity result to handleQQShareResult so that listener gets the outcome.
 */
package com.prirovio.fundesktopcomponent.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.ShareToContact
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseUiListener
import com.prirovio.fundesktopcomponent.homepage.MyApplication
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

object ShareHelper {

    private const val KUAI_SHOU_PACKAGE = "com.smile.gifmaker"
    private const val KUAI_SHOU_LITE_PACKAGE = "com.kuaishou.nebula"
    private const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    /**
     * Volatile so the value written by shareToQQ is visible to whichever thread later calls
     * handleQQShareResult. Each share overwrites it, so only the latest listener receives results.
     */
    @Volatile
    private var qqShareListener: IUiListener? = null

    /**
     * Creates a fresh Tencent instance on every call. It uses the application context, and its
     * FileProvider authority is the package name with .fileProvider appended.
     */
    private fun getTencent(context: Context): Tencent {
        return Tencent.createInstance(
            QQ_APP_ID,
            context.applicationContext,
            context.packageName + ".fileProvider",
        )
    }

    fun handleQQShareResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Does nothing until a QQ share has stored a listener.
        qqShareListener?.let { Tencent.onActivityResultData(requestCode, resultCode, data, it) }
    }

    /**
     * Keeps any query parameters already in shareUrl and appends url, type, id and resType, each
     * value URL-encoded; for example, id 42 with resType 3 adds id=42&resType=3.
     */
    fun buildWallpaperShareUrl(shareUrl: String, id: String, resType: Int, type: String): String {
        return Uri.parse(shareUrl).buildUpon()
            .appendQueryParameter("url", "qutuwallpaper://home")
            .appendQueryParameter("type", type)
            .appendQueryParameter("id", id)
            .appendQueryParameter("resType", resType.toString())
            .build().toString()
    }

    /**
     * No share intent is sent here. The URL is put on the clipboard for the user to paste, and the
     * app is launched only from the dialog's confirm button, since back and outside touches cannot
     * close the dialog.
     */
    fun shareToKuaishou(
        context: Context,
        url: String,
    ) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("share", url))
        val dialog = TipsDialog(
            context,
            "提示",
            "分享链接已复制，前往快手分享给好友吧~",
        )
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.binding.confirmTv.setOnClickListener {
            dialog.dismiss()
            openKuaishouApp(context)
        }
        dialog.show()
    }

    private fun openKuaishouApp(context: Context) {
        val pm = context.packageManager
        // Tries the main package first, then the lite one. A missing launch intent or a failed
        // start moves on to the next, so the toast shows only when neither starts.
        for (pkg in listOf(KUAI_SHOU_PACKAGE, KUAI_SHOU_LITE_PACKAGE)) {
            val intent = pm.getLaunchIntentForPackage(pkg) ?: continue
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                return
            } catch (_: Exception) {
            }
        }
        MyToast(context, "您还未安装快手或快手极速版").show()
    }

    /**
     * If Douyin is installed but cannot share to contacts, the method returns silently without any
     * message.
     */
    fun shareToDouyin(
        activity: Activity,
        url: String = "https://share.example/ai_vrbt/qtbz",
        title: String = "我的壁纸组件都是在这里做的。与众不同的你也来试试哇~",
        description: String = "discription",
    ) {
        val douYinOpenApi = DouYinOpenApiFactory.create(activity)
        if (!douYinOpenApi.isAppInstalled()) {
            MyToast(activity, "您还未安装抖音或抖音极速版").show()
            return
        }

        val content = ContactHtmlObject().apply {
            setHtml(url)
            setDiscription(description)
            setTitle(title)
        }
        val shareToContact = ShareToContact.Request().apply {
            htmlObject = content
        }

        if (douYinOpenApi.isAppSupportShareToContacts()) {
            douYinOpenApi.shareToContacts(shareToContact)
        }
    }

    /**
     * type 1 sends to a chat session and any other value posts to the timeline. The logo is
     * decoded, scaled to 150×150 and PNG-encoded into thumbData.
     */
    fun shareUrlToWX(
        context: Context,
        url: String,
        title: String,
        description: String,
        type: Int,
        logoRes: Int? = R.mipmap.ic_logo,
    ) {
        val isWXInstalled: Boolean = MyApplication.wxApi?.isWXAppInstalled!!
        if (!isWXInstalled) {
            MyToast(context, "您还未安装微信").show()
            return
        }

        val webpage = WXWebpageObject().apply {
            webpageUrl = url
        }
        val msg = WXMediaMessage(webpage).apply {
            this.title = title
            this.description = description
            val bmp = BitmapFactory.decodeResource(context.resources, logoRes!!)
            val scaledBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
            bmp.recycle()
            thumbData = bmpToByteArray(scaledBmp)
        }

        val req = SendMessageToWX.Req().apply {
            transaction = "1"
            message = msg
            scene = if (type == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        }
        MyApplication.wxApi?.sendReq(req)
    }

    private fun bmpToByteArray(bm: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /**
     * Sends a link card (req_type 1). The thumbnail path is added only when saveDrawableToCache
     * succeeded. Without a listener argument, a default one that shows a success toast is stored
     * instead.
     */
    fun shareToQQ(
        activity: Activity,
        url: String,
        title: String,
        description: String,
        listener: IUiListener? = null,
    ) {
        if (!isQQInstalled(activity)) {
            MyToast(activity, "您还未安装QQ").show()
            return
        }
        val tencent = getTencent(activity)
        val params = Bundle().apply {
            putInt("req_type", 1)
            putString("title", title)
            putString("summary", description)
            putString("targetUrl", url)
            val thumbPath = saveDrawableToCache(activity, R.mipmap.ic_logo)
            if (thumbPath != null) {
                putString("imageLocalUrl", thumbPath)
            }
            putString("appName", activity.getString(R.string.app_name))
        }
        qqShareListener = listener ?: createDefaultQQShareListener(activity)
        tencent.shareToQQ(activity, params, qqShareListener!!)
    }

    private fun createDefaultQQShareListener(activity: Activity): IUiListener =
        BaseUiListener(
            onCompleteValue = { response ->
                if (isQQShareSuccess(response)) {
                    MyToast(activity, "分享成功").show()
                }
            },
        )

    /**
     * The response may be a JSONObject, a JSON string or another object whose toString is parsed.
     * {"ret":0} gives true, while {"ret":1}, a missing ret (read as -1) or unparsable text gives
     * false.
     */
    private fun isQQShareSuccess(response: Any?): Boolean {
        val ret = try {
            when (response) {
                is JSONObject -> response
                is String -> JSONObject(response)
                else -> JSONObject(response.toString())
            }.optInt("ret", -1)
        } catch (_: Exception) {
            return false
        }
        return ret == 0
    }

    /**
     * getPackageInfo throws when the package is absent or not visible to this app, and that
     * exception is read as not installed.
     */
    private fun isQQInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.tencent.mobileqq", 0)
        true
    } catch (_: Exception) {
        false
    }

    /**
     * Writes JPEG at quality 90 to one fixed cache file, overwriting the previous thumbnail.
     * Returns its absolute path, or null when decoding gives null or writing throws.
     */
    private fun saveDrawableToCache(context: Context, resId: Int): String? {
        return try {
            val outFile = File(context.cacheDir, "qq_share_thumb.jpg")
            val bitmap = BitmapFactory.decodeResource(context.resources, resId) ?: return null
            FileOutputStream(outFile).use { stream -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream) }
            bitmap.recycle()
            outFile.absolutePath
        } catch (_: Exception) {
            null
        }
    }
}
