/*
 * The network calls of the settings and feedback screens, run by their callers on Dispatchers.IO;
 * the account and auto-renew screens run theirs through runRequest.
 */
package com.prirovio.fundesktopcomponent.mine.view

import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.mine.bean.VersionInfo
import com.prirovio.fundesktopcomponent.util.Constant

/** 当前登录用户的信息。 */
suspend fun loadUserInfo(): BaseResult<UserInfo> = RetrofitClient.getInstance().apiService.getUserInfo()

/** 服务端最新版本；无版本记录时 result 为默认值（appSort 0），不会触发更新。 */
suspend fun loadVersionInfo(): BaseResult<VersionInfo> {
    val r = RetrofitClient.getInstance().apiService.getVersionInfo("android", "qutuWallpaper")
    return BaseResult(r.success, r.code, r.message, r.result ?: VersionInfo())
}

/** 提交反馈：联系方式取页面的 phone，附件取已上传的 urlList，设备信息随内容一起提交。 */
suspend fun feedbackResult(activity: FeedbackActivity, content: String, deviceInfo: String): BaseResult<String> =
    RetrofitClient.getInstance().apiService.feedback(
        ApiService.FeedbackBody(
            uid = Constant.uid,
            contact = activity.phone,
            content = content,
            imageUrls = ArrayList(activity.urlList),
            mobileDeviceInfo = deviceInfo
        )
    )

/** Runs one server call under the loading dialog, through [BaseActivity.callServer]'s refusal and failure messages. */
fun <T> BaseActivity.runRequest(call: suspend ApiService.() -> BaseResult<T>, onSuccess: (T) -> Unit) {
    showLoadingDialog()
    callServer({
        try {
            RetrofitClient.getInstance().apiService.call()
        } finally {
            dismissLoadingDialog()
        }
    }, onSuccess)
}
