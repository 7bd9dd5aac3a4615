package com.prirovio.fundesktopcomponent.homepage.home

import android.app.Activity
import android.app.Application
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.ad.AdResponse
import com.prirovio.fundesktopcomponent.ad.AdScene
import com.prirovio.fundesktopcomponent.ad.SelfAdMaterial
import com.prirovio.fundesktopcomponent.ad.csj.CsjAdSdk
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.bean.VersionInfo
import com.prirovio.fundesktopcomponent.util.AppVersionUtil
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The home screen's requests: SDK start after consent, the version check, the one-key pre-login,
 * the user refresh, the per-tab ad and the details a deep link asks for. Every answer is posted to
 * a LiveData that HomePageActivity observes.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /** The outcome of the one-key pre-login (1022 = the number was pre-fetched). */
    data class PreLoginResult(val code: Int, val message: String)

    val oneKeyPreLoginEnd = MutableLiveData<Boolean>()
    val oneKeyPreLoginResult = MutableLiveData<PreLoginResult?>()
    /** Null when there is nothing newer than the installed version (or the check failed). */
    val newVersionInfo = MutableLiveData<VersionInfo?>()
    /** The scene whose ad is shown. */
    val adShow = MutableLiveData<String?>()
    val adResponse = MutableLiveData<AdResponse?>()
    val selfAdMaterial = MutableLiveData<SelfAdMaterial?>()
    val onAdClick = MutableLiveData<Boolean?>()
    val adScene = MutableLiveData<String?>()
    val userInfo = MutableLiveData<UserInfo?>()
    val resDetailsList = MutableLiveData<List<WallpaperBean>?>()
    val resDetailsBean = MutableLiveData<WallpaperBean?>()
    val componentDetailsList = MutableLiveData<List<Parcelable>?>()

    private val api get() = RetrofitClient.getInstance().apiService

    /** SDKs start only here, after the user consented on the splash. */
    fun initSdk() {
        val app = getApplication<Application>()
        CsjAdSdk.init(app)
        OneKeyLoginManager.getInstance().init(app, app.getString(R.string.shanyan_app_id)) { code, result ->
            L.e("HomeViewModel", "one-key init $code $result")
        }
    }

    /** Posts the server's latest version when it is newer than the installed one, else null. */
    fun getVersionInfo() {
        viewModelScope.launch {
            val info = try {
                val result = api.getVersionInfo("android", "qutuWallpaper")
                val latest = result.result
                val installed = AppVersionUtil.getAppVersionCode(getApplication())
                if (result.success && latest != null && latest.appSort > installed) latest else null
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                L.e("HomeViewModel", "getVersionInfo: $e")
                null
            }
            newVersionInfo.value = info
        }
    }

    /** Pre-fetches the number for one-key login; the end is posted whatever the outcome. */
    fun initPreLogin() {
        OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            oneKeyPreLoginResult.value = PreLoginResult(code, result.orEmpty())
            oneKeyPreLoginEnd.value = true
        }
    }

    fun getUserInfo() {
        viewModelScope.launch {
            try {
                val result = api.getUserInfo()
                if (result.success) userInfo.value = result.result
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                L.e("HomeViewModel", "getUserInfo: $e")
            }
        }
    }

    /**
     * Asks the server which provider fills the tab's ad scene (0 wallpapers, 1 widgets, 2 mine).
     * A self-owned ad is shown once its material arrives; a CSJ ad goes through the CSJ SDK; no
     * provider means no ad.
     */
    fun showAd(activity: Activity, scene: Int) {
        val adSceneValue = AdScene.fromIndex(scene)?.value ?: return
        viewModelScope.launch {
            try {
                val result = api.getAdInfo(
                    ApiService.GetAdInfoBody(
                        uid = Constant.uid,
                        adScene = adSceneValue,
                        adType = "banner",
                        userScope = if (UserInfoCache.isVip()) "vip" else "normal"
                    )
                )
                val response = result.result
                if (!result.success || response == null || response.providerCode.isNullOrBlank()) return@launch
                if (activity.isFinishing) return@launch
                adScene.value = adSceneValue
                adResponse.value = response
                if (response.providerCode == "selfOwned") {
                    val material = api.getSelfAdInfo(
                        ApiService.GetSelfAdInfoBody(
                            uid = Constant.uid,
                            positionId = response.placementId.orEmpty(),
                            userScopeMask = if (UserInfoCache.isVip()) 2 else 1
                        )
                    ).result
                    selfAdMaterial.value = material
                    if (material != null) adShow.value = adSceneValue
                } else {
                    selfAdMaterial.value = null
                    adShow.value = adSceneValue
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                L.e("HomeViewModel", "showAd: $e")
            }
        }
    }

    /**
     * A wallpaper (kind 1) comes back as a one-item list for the detail pager, a head (kind 2) as
     * the bean itself; a failed lookup posts an empty list or null.
     */
    fun getResDetails(id: String, resType: Int, kind: Int) {
        viewModelScope.launch {
            val bean = try {
                val result = api.getResDetails(resType, id)
                if (result.success) result.result else null
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            if (kind == 2) {
                resDetailsBean.value = bean
            } else {
                // An ArrayList, as the detail screen takes it (putParcelableArrayListExtra).
                resDetailsList.value = ArrayList(listOfNotNull(bean))
            }
        }
    }

    /** A component's details, as the widget list the customise screen opens with. */
    fun getComponentDetails(id: String, resType: Int) {
        viewModelScope.launch {
            val list = try {
                val result = api.getComponentDetails(resType, id)
                val detail = result.result
                if (result.success && detail != null) {
                    listOf(
                        WidgetsBean(
                            widgetType = detail.widgetType.orEmpty(),
                            resId = detail.id.orEmpty(),
                            componentStyleCode = detail.componentStyleCode.orEmpty()
                        )
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                null
            }
            componentDetailsList.value = list
        }
    }
}
