/*
 * Defines the app's HTTP contract as a Retrofit interface. Each suspend method maps to one
 * endpoint, and its path is resolved against the base URL of the Retrofit instance that creates
 * the implementation. @Query arguments are appended to the URL, and @Body objects are serialized
 * by that instance's converter. Nearly every call returns a BaseResult wrapper with a nullable
 * data type, so callers check the wrapped value before using it. Several routes are reached by
 * more than one method that differ only in request or result type, which lets one server route
 * feed different models. The interface holds no state, so calls can be made in any order from any
 * coroutine.
 */
package com.prirovio.fundesktopcomponent.api

import com.prirovio.fundesktopcomponent.ad.AdResponse
import com.prirovio.fundesktopcomponent.ad.SelfAdMaterial
import com.prirovio.fundesktopcomponent.charginganimation.bean.ChargingEffectBean
import com.prirovio.fundesktopcomponent.charginganimation.bean.ChargingResourcePageResult
import com.prirovio.fundesktopcomponent.charginganimation.bean.ChargingSoundBean
import com.prirovio.fundesktopcomponent.charginganimation.bean.ChargingSoundPackBean
import com.prirovio.fundesktopcomponent.deskComponent.bean.ExplainBean
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsResult
import com.prirovio.fundesktopcomponent.homepage.login.bean.LoginInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.splash.bean.BaseConfigBean
import com.prirovio.fundesktopcomponent.homepage.splash.helper.ReportResult
import com.prirovio.fundesktopcomponent.homepage.splash.model.UserExtraInfo
import com.prirovio.fundesktopcomponent.mine.bean.AliOssSign
import com.prirovio.fundesktopcomponent.mine.bean.CollectResult
import com.prirovio.fundesktopcomponent.mine.bean.PayResultData
import com.prirovio.fundesktopcomponent.mine.bean.PopWindowBean
import com.prirovio.fundesktopcomponent.mine.bean.UserVipOpenType
import com.prirovio.fundesktopcomponent.mine.bean.VersionInfo
import com.prirovio.fundesktopcomponent.mine.bean.VipPriceBean
import com.prirovio.fundesktopcomponent.mine.bean.WechatCustomerConfig
import com.prirovio.fundesktopcomponent.mine.bean.WxDaikouPreIdData
import com.prirovio.fundesktopcomponent.mine.bean.WxSignInfo
import com.prirovio.fundesktopcomponent.search.bean.AppResourceSearchRequest
import com.prirovio.fundesktopcomponent.search.bean.AppResourceSearchResponse
import com.prirovio.fundesktopcomponent.search.bean.SearchKeywordConfig
import com.prirovio.fundesktopcomponent.theme.bean.ThemeBean
import com.prirovio.fundesktopcomponent.theme.bean.ThemeResult
import com.prirovio.fundesktopcomponent.wallpaper.bean.ResDetailsBean
import com.prirovio.fundesktopcomponent.wallpaper.bean.SkinTeachVideo
import com.prirovio.fundesktopcomponent.wallpaper.bean.TitleBean
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperResult
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperTopTab

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit builds the implementation from these annotations alone. The verb, path and parameter
 * names are the whole behavior, so renaming a path or query name changes the request on the wire
 * without any compile error at call sites.
 */
interface ApiService {

    /**
     * The same GetVerifyCodeBody type is posted here and to the account-deletion code route below,
     * so a field added to that class reaches both requests.
     */
    @POST("api/app/v1/sendVerifyCode")
    suspend fun getVerifyCode(
        @Body getVerifyCodeBody: GetVerifyCodeBody
    ): BaseResult<String?>

    @POST("api/app/v1/sendLoginOutVerifyCode")
    suspend fun getVerifyCodeForDeleteAccount(
        @Body getVerifyCodeBody: GetVerifyCodeBody
    ): BaseResult<String?>

    /**
     * codeLogin, oneKeyLogin and guestLogin all post to this one login path and differ only in
     * body type. The server can tell the three kinds apart only by the fields each body
     * serializes, and all three parse LoginInfo back.
     */
    @POST("api/app/v1/login")
    suspend fun codeLogin(
        @Body codeLoginBody: CodeLoginBody
    ): BaseResult<LoginInfo?>

    @POST("api/app/v1/login")
    suspend fun oneKeyLogin(
        @Body oneKeyLoginBody: OneKeyLoginBody
    ): BaseResult<LoginInfo?>

    @POST("api/app/v1/app-open")
    suspend fun reportAppOpen(): BaseResult<String?>

    @POST("api/app/v1/login")
    suspend fun guestLogin(
        @Body oneKeyLoginBody: GuestLoginBody
    ): BaseResult<LoginInfo?>

    @POST("api/app/v1/syncCurrentSubSourceChannel")
    suspend fun syncCurrentSubSourceChannel(
        @Body visitorBody: SyncChannelBody
    ): BaseResult<String?>

    /**
     * The map is serialized as the body, so the request carries exactly the entries a caller puts
     * in and nothing more. The returned Boolean is nullable and must be null-checked.
     */
    @POST("api/app/v1/updateUserInfo")
    suspend fun updateUserInfo(@Body userInfo: HashMap<String, String>): BaseResult<Boolean?>

    /**
     * All four values are non-null Strings and are always present in the URL. Retrofit URL-encodes
     * each one, so channel names with spaces or non-ASCII characters arrive intact.
     */
    @GET("matrix/app/switch/v1/config/list")
    suspend fun getBaseConfig(
        @Query("appCode") appCode: String,
        @Query("appVersion") appVersion: String,
        @Query("sourceChannel") sourceChannel: String,
        @Query("subSourceChannel") subSourceChannel: String
    ): BaseResult<List<BaseConfigBean>?>

    @GET("api/app/v1/getUserInfo")
    suspend fun getUserInfo(): BaseResult<UserInfo?>

    @GET("api/app/v1/getExtraUserInfo")
    suspend fun getUserExtraInfo(): BaseResult<UserExtraInfo?>

    /**
     * Unlike most calls here, the data type is a non-nullable String.
     */
    @POST("api/app/v1/logout/user")
    suspend fun deleteUser(@Body deleteUserBody: DeleteUserBody): BaseResult<String>

    /**
     * With no declared return type the method returns Unit and the response body is discarded. For
     * a suspend method of this form, a non-2xx status surfaces as a thrown HttpException rather
     * than as a value the caller can inspect.
     */
    @POST("insert-code/add")
    suspend fun insertCode(
        @Body code: Code
    )

    @POST("matrix/app/ad/report")
    suspend fun activeEventReport(
        @Body body: EventReportBody
    ): BaseResult<ReportResult?>
    /**
     * The interface keeps nothing between getAdInfo and finishAdAccess, so any link between the
     * two requests must travel in the bodies the caller builds.
     */
    @POST("matrix/app/adAccess/request")
    suspend fun getAdInfo(
        @Body adInfoBody: GetAdInfoBody
    ): BaseResult<AdResponse?>
    /**
     * Data is typed Any?, so callers can only act on whether the call succeeded.
     */
    @POST("matrix/app/adAccess/finish")
    suspend fun finishAdAccess(
        @Body adFinishBody: AdFinishBody
    ): BaseResult<Any?>

    @POST("matrix/app/selfAd/getAdSelfOwnedConfigByAdPositionId")
    suspend fun getSelfAdInfo(
        @Body body: GetSelfAdInfoBody
    ): BaseResult<SelfAdMaterial?>
    /**
     * getSkinCategoryList, getDeskComponentTopList and getCatalogList send the same route and
     * identical queries. Only the model the response is parsed into changes: WallpaperTopTab here,
     * TitleBean for the other two. The styleCode argument is the only thing that varies the
     * request.
     */
    @GET("matrix/app/catalog/v1/list")
    suspend fun getSkinCategoryList(
        @Query("styleCode") styleCode: String,
        @Query("appCode") appCode: String
    ): BaseResult<WallpaperTopTab?>

    @GET("matrix/app/component/v1/invalidDesktopComponentIds")
    suspend fun getInvalidWidgetList(): BaseResult<List<WidgetsBean>?>

    /**
     * Identical to getCatalogList in path, queries and result type, so both produce the same
     * request for the same arguments.
     */
    @GET("matrix/app/catalog/v1/list")
    suspend fun getDeskComponentTopList(
        @Query("styleCode") styleCode: String,
        @Query("appCode") appCode: String
    ): BaseResult<TitleBean?>

    @GET("matrix/app/catalog/v1/list")
    suspend fun getCatalogList(
        @Query("styleCode") styleCode: String,
        @Query("appCode") appCode: String
    ): BaseResult<TitleBean?>

    /**
     * getWallpaperList, getThemeList and getWidgetsList share this route, keyed by catalog id and
     * paged by pageNum and pageSize. They differ only in the parsed type. For example, id "5",
     * pageNum 2 and pageSize 20 produce the same URL through getThemeList, but the response parses
     * into ThemeResult instead of WallpaperResult.
     */
    @GET("matrix/app/catalog/v1/resourceList")
    suspend fun getWallpaperList(
        @Query("id") id: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<WallpaperResult?>

    /**
     * Same route as getWallpaperList, but it selects by styleCode, so no id parameter appears in
     * the URL.
     */
    @GET("matrix/app/catalog/v1/resourceList")
    suspend fun getResListByCode(
        @Query("styleCode") styleCode: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<WallpaperResult?>

    /**
     * The three charging lists share this route and query set. The server only sees resType; the
     * generic element type only tells the converter how to parse items. A resType that does not
     * match the method therefore yields items parsed into the wrong bean.
     */
    @GET("matrix/app/catalog/v1/resourceByType")
    suspend fun getChargingEffectList(
        @Query("resType") resType: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<ChargingResourcePageResult<ChargingEffectBean>?>

    @GET("matrix/app/catalog/v1/resourceByType")
    suspend fun getChargingSoundList(
        @Query("resType") resType: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<ChargingResourcePageResult<ChargingSoundBean>?>

    @GET("matrix/app/catalog/v1/resourceByType")
    suspend fun getChargingSoundPackList(
        @Query("resType") resType: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<ChargingResourcePageResult<ChargingSoundPackBean>?>

    @GET("matrix/app/catalog/v1/resourceList")
    suspend fun getThemeList(
        @Query("id") id: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<ThemeResult?>

    @GET("matrix/app/catalog/v1/resourceList")
    suspend fun getWidgetsList(
        @Query("id") id: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<WidgetsResult?>

    /**
     * Like getVideoList, it sends deviceBrand and appCode, but the result is parsed as a list of
     * SkinTeachVideo rather than an ExplainBean.
     */
    @GET("matrix/app/component/v1/wallpaperTutorialVideo")
    suspend fun getSkinTeachVideo(
        @Query("deviceBrand") deviceBrand: String,
        @Query("appCode") appCode: String
    ): BaseResult<List<SkinTeachVideo>?>

    @POST("matrix/app/upload/v1/oss-sign")
    suspend fun getAliOssSign(
        @Body getAliOssSignBody: GetAliOssSignBody
    ): BaseResult<AliOssSign?>

    @POST
    suspend fun uploadImage(
        @Url url: String,
        @Body body: RequestBody
    ): Response<ResponseBody> // 返回原始响应
    @GET("matrix/app/version/v1/latest")
    suspend fun getVersionInfo(
        @Query("platform") platform: String,
        @Query("appCode") appCode: String
    ): BaseResult<VersionInfo?>

    /**
     * positionType is the only Int query; the other three are strings always sent in the URL.
     */
    @GET("matrix/app/popup-config/v1/query")
    suspend fun queryPopupConfig(
        @Query("positionType") positionType: Int,
        @Query("appCode") appCode: String,
        @Query("sourceChannel") sourceChannel: String,
        @Query("appVersion") appVersion: String
    ): BaseResult<PopWindowBean?>

    /**
     * getResDetails and getComponentDetails send the same detail route and queries. The response
     * parses into WallpaperBean here and ResDetailsBean there.
     */
    @GET("matrix/app/component/v1/detail")
    suspend fun getResDetails(
        @Query("componentType") componentType: Int,
        @Query("componentId") componentId: String
    ): BaseResult<WallpaperBean?>

    /**
     * Uses the catalog resourceDetail route rather than the component detail route, keyed by
     * resType and resId with appCode.
     */
    @GET("matrix/app/catalog/v1/resourceDetail")
    suspend fun getThemeDetails(
        @Query("resType") resType: Int,
        @Query("resId") resId: String,
        @Query("appCode") appCode: String
    ): BaseResult<ThemeBean?>

    @GET("matrix/app/component/v1/detail")
    suspend fun getComponentDetails(
        @Query("componentType") componentType: Int,
        @Query("componentId") componentId: String
    ): BaseResult<ResDetailsBean?>

    /**
     * The Kotlin parameter phoneType is sent under the query name deviceBrand.
     */
    @GET("matrix/app/component/v1/tutorialVideo")
    suspend fun getVideoList(
        @Query("deviceBrand") phoneType: String,
        @Query("appCode") appCode: String,
    ): BaseResult<ExplainBean?>

    @GET("matrix/app/aiCustomer/config")
    suspend fun getWechatCustomerConfig(
        @Query("appCode") appCode: String
    ): BaseResult<WechatCustomerConfig?>

    @GET("matrix/app/search-keyword/v1/config")
    suspend fun getSearchKeywordConfig(
        @Query("appCode") appCode: String
    ): BaseResult<SearchKeywordConfig?>

    @POST("matrix/app/resource-search/v1/search")
    suspend fun searchAppResources(
        @Body request: AppResourceSearchRequest
    ): BaseResult<AppResourceSearchResponse?>

    @POST("matrix/app/pay/createAppOrder")
    suspend fun createOrder(@Body body: CreateOrderBody): BaseResult<PayResultData?>

    /**
     * Although this is a GET, all three identifiers travel as URL query values. The data type is a
     * non-nullable String.
     */
    @GET("matrix/app/pay/cancelTransferBill")
    suspend fun cancelTransferBill(
        @Query("outBillNo") outBillNo: String,
        @Query("appCode") appCode: String,
        @Query("userId") userId: String
    ): BaseResult<String>

    @GET("matrix/app/pay/wechat/sign/subscription")
    suspend fun getWxSignInfo(
        @Query("userId") userId: String,
        @Query("appCode") appCode: String,
    ): BaseResult<WxSignInfo?>

    @POST("matrix/app/pay/wechat/sign/create")
    suspend fun createWxDaikouOrder(@Body body: CreateDaiKouOrderBody): BaseResult<WxDaikouPreIdData?>

    @POST("matrix/app/pay/wechat/sign/cancel")
    suspend fun cancelWxSign(@Body feedbackBody: CancelWxSignBody): BaseResult<String>

    /**
     * The parameter named sourceChannel is sent as the appCode query. The list is declared
     * non-null but its elements are nullable, so callers must skip null entries.
     */
    @GET("matrix/app/pay/queryProduct")
    suspend fun vipPriceList(@Query("appCode") sourceChannel: String): BaseResult<List<VipPriceBean?>>

    /**
     * The mobile number is sent as a URL query parameter together with the version and channel
     * values.
     */
    @GET("matrix/app/mobile-pay-link/matchStrategyLinkV2")
    suspend fun getUserVipOpenType(
        @Query("mobile") mobile: String,
        @Query("appVersion") appVersion: String,
        @Query("appCode") appCode: String,
        @Query("sourceChannel") sourceChannel: String,
        @Query("subSourceChannel") subSourceChannel: String
    ): BaseResult<UserVipOpenType?>

    /**
     * Favorites are paged with the query name pageNo, unlike the catalog routes' pageNum.
     * getCollectList2 hits the same route and adds a functionType query.
     */
    @GET("matrix/app/user/component/favorite/v1/list")
    suspend fun getCollectList(
        @Query("componentType") componentType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<CollectResult?>

    @GET("matrix/app/user/component/favorite/v1/list")
    suspend fun getCollectList2(
        @Query("componentType") componentType: Int,
        @Query("functionType") functionType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appCode") appCode: String
    ): BaseResult<CollectResult?>

    @POST("matrix/app/feedback/v1/submit")
    suspend fun feedback(@Body feedbackBody: FeedbackBody): BaseResult<String>

    /**
     * Add and remove use separate body types on sibling routes, and both return a non-null String
     * data type.
     */
    @POST("matrix/app/user/component/favorite/v1/remove")
    suspend fun cancelCollect(@Body addCollectBody: CancelCollectBody): BaseResult<String>

    @POST("matrix/app/user/component/favorite/v1/add")
    suspend fun addCollect(@Body addCollectBody: AddCollectBody): BaseResult<String>

    @POST("matrix/app/together-wallpaper-canvas/v1/add")
    suspend fun addLogWallpaperCanvas(
        @Body body: AddLogWallpaperCanvasBody
    ): BaseResult<String>

    /**
     * Update and delete return Any?, so only success or failure is usable. Add, by contrast,
     * returns String data.
     */
    @POST("matrix/app/together-wallpaper-canvas/v1/update")
    suspend fun updateLogWallpaperCanvas(
        @Body body: UpdateLogWallpaperCanvasBody
    ): BaseResult<Any?>

    @POST("matrix/app/together-wallpaper-canvas/v1/delete")
    suspend fun deleteLogWallpaperCanvas(
        @Body body: DeleteLogWallpaperCanvasBody
    ): BaseResult<Any?>

    @GET("matrix/app/together-wallpaper-canvas/v1/page")
    suspend fun getLogWallpaperCanvasPage(
        @Query("pageNum") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("role") role: Int?,
        @Query("name") name: String,
        @Query("appCode") appCode: String
    ): BaseResult<LogWallpaperCanvasPage?>

    /**
     * The update-time value comes back as a nullable String and is not parsed into a time type
     * here.
     */
    @GET("matrix/app/together-wallpaper-canvas/v1/update-time")
    suspend fun getLogWallpaperCanvasUpdateTime(
        @Query("wallpaperCanvasId") wallpaperCanvasId: String,
        @Query("appCode") appCode: String
    ): BaseResult<String?>

    @GET("matrix/app/together-wallpaper-canvas/v1/detail")
    suspend fun getLogWallpaperCanvasDetail(
        @Query("wallpaperCanvasId") wallpaperCanvasId: String,
        @Query("appCode") appCode: String
    ): BaseResult<LogWallpaperCanvasDetail?>

    @POST("matrix/app/together-wallpaper-canvas/v1/member/add")
    suspend fun addLogWallpaperCanvasMembers(
        @Body body: AddLogWallpaperCanvasMembersBody
    ): BaseResult<Any?>

    /**
     * Returns the member list for one canvas id. The list itself is nullable, so an absent list
     * and an empty list must both be handled.
     */
    @GET("matrix/app/together-wallpaper-canvas/v1/member/list")
    suspend fun getLogWallpaperCanvasMembers(
        @Query("wallpaperCanvasId") wallpaperCanvasId: String,
        @Query("appCode") appCode: String
    ): BaseResult<List<LogWallpaperCanvasMemberInfo>?>

    @GET("matrix/app/user/invite/v1/friends")
    suspend fun getFriendList(
        @Query("appCode") appCode: String
    ): BaseResult<List<FriendUser>?>

    @POST("matrix/app/user/invite/v1/friends/remove")
    suspend fun removeFriend(@Body body: RemoveFriendBody): BaseResult<Any?>

    @POST("matrix/app/user/invite/v1/invite-code")
    suspend fun createFriendInviteCode(@Body body: CreateInviteCodeBody): BaseResult<String?>

    /**
     * The same inviteCode and bizType pair is carried in the body of AcceptFriendInviteBody, so a
     * lookup and the response to it can use identical values.
     */
    @GET("matrix/app/user/invite/v1/inviter")
    suspend fun getInviteInviter(
        @Query("inviteCode") inviteCode: String,
        @Query("bizType") bizType: String,
        @Query("appCode") appCode: String
    ): BaseResult<InviteInviter?>

    @POST("matrix/app/user/invite/v1/invitation/respond")
    suspend fun acceptFriendInvite(@Body body: AcceptFriendInviteBody): BaseResult<String?>

    /**
     * Register returns PushDeviceInfo, while bind and unbind return only a nullable String.
     * Nothing here enforces an order between them; callers sequence the three calls.
     */
    @POST("matrix/app/push/v1/device/register")
    suspend fun registerPushDevice(
        @Body body: PushDeviceRegisterBody
    ): BaseResult<PushDeviceInfo?>

    @POST("matrix/app/push/v1/device/bind")
    suspend fun bindPushDevice(
        @Body body: PushDeviceBindBody
    ): BaseResult<String?>

    @POST("matrix/app/push/v1/device/unbind")
    suspend fun unbindPushDevice(
        @Body body: PushDeviceUnbindBody
    ): BaseResult<String?>

    /**
     * The data comes back as a nullable Int rather than a message string.
     */
    @POST("matrix/app/push/v1/event/report")
    suspend fun reportPushEvents(
        @Body body: PushEventReportBody
    ): BaseResult<Int?>

    @POST("matrix/ai/wallpaper/v1/matting")
    suspend fun wallpaperMatting(
        @Body body: WallpaperMattingBody
    ): BaseResult<WallpaperMattingResult?>

    /**
     * Declared inside the interface, so elsewhere it is referenced as
     * ApiService.AcceptFriendInviteBody. appCode defaults to a fixed value that every caller
     * omitting it sends; passing one overrides it for that request only. acceptStatus is sent as
     * the given Int without checks.
     */
    data class AcceptFriendInviteBody(
        val inviteCode: String,
        val bizType: String,
        val acceptStatus: Int,
        val appCode: String = "qutuWallpaper"
    )

}
