package com.prirovio.fundesktopcomponent.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.ad.AdResponse
import com.prirovio.fundesktopcomponent.ad.SelfAdMaterial
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.configure.pinOrUpdateWidget
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.widget.LoadingDialog
import com.prirovio.fundesktopcomponent.widget.MyToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The app's activities: context, inflater, status bar, toasts and the loading dialog. */
abstract class BaseActivity : AppCompatActivity() {

    private companion object {
        /** Reports that must outlive their activity. */
        val reportScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    @Suppress("PropertyName")
    val TAG: String = javaClass.simpleName
    lateinit var mContext: Context
    lateinit var mLayoutInflater: LayoutInflater
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = this
        mLayoutInflater = LayoutInflater.from(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Immersive status bar: the content draws under a transparent status bar. With a [topView],
     * that view is padded by the status bar's height so it stays readable.
     */
    fun sink(topView: View?) {
        if (!::mContext.isInitialized) {
            mContext = this
            mLayoutInflater = LayoutInflater.from(this)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        setLightStatus()
        topView?.let { view ->
            val top = view.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val bar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.setPadding(v.paddingLeft, top + bar, v.paddingRight, v.paddingBottom)
                insets
            }
        }
    }

    /** Dark status-bar icons for a light page; a page over dark content overrides it. */
    open fun setLightStatus() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }

    /** Status bar in [color] ("#RRGGBB"), with dark icons when [lightStatusBar]. */
    fun customColorMode(activity: Activity, color: String, lightStatusBar: Boolean) {
        activity.window.statusBarColor = Color.parseColor(color)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = lightStatusBar
    }

    fun toast(message: String) = MyToast(this, message).show()

    fun toastShort(message: String) = MyToast(this, message).show()

    /**
     * Calls the server in this activity's scope and hands [onSuccess] the result. A refusal shows the
     * server's message ("加载失败" when it gives none), a failed request "网络异常，请稍后再试".
     */
    fun <T> callServer(call: suspend () -> BaseResult<T>, onSuccess: (T) -> Unit): Job = lifecycleScope.launch {
        val res = try {
            call()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            MyToast(mContext, "网络异常，请稍后再试").show()
            return@launch
        }
        if (res.success) onSuccess(res.result) else MyToast(mContext, res.message.ifEmpty { "加载失败" }).show()
    }

    fun showLoadingDialog(message: String = "") {
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: LoadingDialog(this, message).also { loadingDialog = it }
        dialog.setMessage(message)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Reports an event ("insert code") for [page] (an activity, its class or a page name): the event
     * name, its JSON parameters, a description of what triggered it and the pages before and after.
     * Sent in the background; a failed report is dropped.
     */
    fun insertCodeClickEvent(page: Any, eventName: String, json: String, trigger: String, prevPage: String, nextPage: String) {
        val code = codeOf(pageName(page), eventName, json, trigger, prevPage, nextPage)
        lifecycleScope.launch(Dispatchers.IO) { send(code) }
    }

    /** Like [insertCodeClickEvent], but still sent when the activity is finishing or gone. */
    fun insertCodeClickEventGuaranteed(pageName: String, nextPage: String, eventName: String, json: String, trigger: String) {
        val code = codeOf(pageName, eventName, json, trigger, "", nextPage)
        reportScope.launch { send(code) }
    }

    /** Reports an ad shown in [scene]. */
    fun insertCodeShowAd(scene: String, adResponse: AdResponse, material: SelfAdMaterial?) {
        insertCodeClickEvent(this, "ad_show", adJson(scene, adResponse, material).toString(), scene, "", "")
    }

    /** Reports a click on a self-owned ad in [scene], with the session id its landing page gets. */
    fun insertCodeAdClick(scene: String, frontSessionId: String, adResponse: AdResponse, material: SelfAdMaterial) {
        val json = adJson(scene, adResponse, material).put("front_session_id", frontSessionId)
        insertCodeClickEvent(this, "ad_click", json.toString(), scene, "", "")
    }

    private fun adJson(scene: String, adResponse: AdResponse, material: SelfAdMaterial?) = JSONObject()
        .put("ad_scene", scene)
        .put("provider_code", adResponse.providerCode.orEmpty())
        .put("placement_id", adResponse.placementId.orEmpty())
        .put("ad_id", material?.adId.orEmpty())
        .put("material_id", material?.materialId.orEmpty())

    private fun pageName(page: Any): String = when (page) {
        is Class<*> -> page.simpleName
        is String -> page
        else -> page.javaClass.simpleName
    }

    private fun codeOf(pageName: String, eventName: String, json: String, trigger: String, prevPage: String, nextPage: String): ApiService.Code {
        val user = UserInfoCache.getCache(this)
        return ApiService.Code(
            mobile = user?.mobile, userId = user?.id ?: Constant.uid, channel = Constant.sourceChannel,
            subChannel = Constant.subSourceChannel, pageName = pageName, source = "", eventName = eventName,
            eventChildCode = json, provinceName = "", trigger = trigger, prevPage = prevPage, nextPage = nextPage,
            subStatus = "", isLogin = (user != null).toString(), ip = "", isp = "", appVersion = Constant.appVersion,
        )
    }

    private suspend fun send(code: ApiService.Code) {
        try {
            RetrofitClient.getCodeInstance().apiService.insertCode(code)
        } catch (e: Exception) {
            // A report that cannot be sent is dropped.
        }
    }

    /** true：保存的是已放到桌面的组件（从我的组件进入），同步时更新它而不是新固定一个 */
    private var singleWidgetUpdate = false

    fun setSingleWidgetUpdate(update: Boolean) {
        singleWidgetUpdate = update
    }

    /** 把组件同步到桌面（新组件请求固定，已有组件更新），返回是否已同步 */
    fun createWidgetToDesktop(context: Context, widgetCustomBean: WidgetCustomBean): Boolean =
        pinOrUpdateWidget(context, widgetCustomBean, singleWidgetUpdate)

    /** 添加小组件到桌面的说明（长按桌面空白处 → 小组件 → 找到本应用） */
    fun showAddWidgetToDesktopExplainTutorial() {
        AlertDialog.Builder(this)
            .setTitle("如何添加小组件")
            .setMessage("保存后，回到桌面长按空白处，点“小组件”（或“添加工具”），找到本应用，把组件拖到桌面即可。")
            .setPositiveButton("知道了", null)
            .show()
    }

    /** 缺少“桌面快捷方式”权限时提示去应用设置里打开 */
    fun showDesktopShortcutsDialog() {
        AlertDialog.Builder(this)
            .setTitle("需要桌面快捷方式权限")
            .setMessage("请在应用设置的权限管理中打开“桌面快捷方式”，再回来保存。")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                )
            }
            .show()
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        loadingDialog = null
        super.onDestroy()
    }
}
