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

import android.os.Build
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
import com.prirovio.fundesktopcomponent.util.Constant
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
        @Body guestLoginBody: GuestLoginBody
    ): BaseResult<LoginInfo>

    @POST("api/app/v1/syncCurrentSubSourceChannel")
    suspend fun syncCurrentSubSourceChannel(
        @Body syncChannelBody: SyncChannelBody
    ): BaseResult<String?>

    /**
     * The map is serialized as the body, so the request carries exactly the entries a caller puts
     * in and nothing more.
     */
    @POST("api/app/v1/updateUserInfo")
    suspend fun updateUserInfo(@Body userInfo: HashMap<String, Any>): BaseResult<Boolean>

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
    suspend fun getUserInfo(): BaseResult<UserInfo>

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
        @Query("appCode") appCode: String = "qutuWallpaper"
    ): BaseResult<WallpaperTopTab>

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
        @Query("appCode") appCode: String = "qutuWallpaper"
    ): BaseResult<WallpaperResult>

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
    ): BaseResult<AliOssSign>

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

    @GET("matrix/app/component/v1/tutorialVideo")
    suspend fun getVideoList(
        @Query("deviceBrand") deviceBrand: String,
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
    suspend fun cancelWxSign(@Body cancelWxSignBody: CancelWxSignBody): BaseResult<String>

    /**
     * The list is declared non-null but its elements are nullable, so callers must skip null
     * entries.
     */
    @GET("matrix/app/pay/queryProduct")
    suspend fun vipPriceList(@Query("appCode") appCode: String): BaseResult<List<VipPriceBean?>>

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
    suspend fun cancelCollect(@Body cancelCollectBody: CancelCollectBody): BaseResult<String>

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
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("role") role: Int? = null,
        @Query("name") name: String? = null,
        @Query("appCode") appCode: String = "qutuWallpaper"
    ): BaseResult<LogWallpaperCanvasPage?>

    /**
     * The update-time value comes back as a nullable String and is not parsed into a time type
     * here.
     */
    @GET("matrix/app/together-wallpaper-canvas/v1/update-time")
    suspend fun getLogWallpaperCanvasUpdateTime(
        @Query("wallpaperCanvasId") wallpaperCanvasId: String,
        @Query("appCode") appCode: String = "qutuWallpaper"
    ): BaseResult<String?>

    @GET("matrix/app/together-wallpaper-canvas/v1/detail")
    suspend fun getLogWallpaperCanvasDetail(
        @Query("wallpaperCanvasId") wallpaperCanvasId: String,
        @Query("appCode") appCode: String = "qutuWallpaper"
    ): BaseResult<LogWallpaperCanvasDetail>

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
        @Query("appCode") appCode: String = "qutuWallpaper"
    ): BaseResult<List<LogWallpaperCanvasMemberInfo>?>

    @GET("matrix/app/user/invite/v1/friends")
    suspend fun getFriendList(
        @Query("appCode") appCode: String = "qutuWallpaper"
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
        @Query("appCode") appCode: String = "qutuWallpaper"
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

    /**
     * 广告完成上报：广告位ID、用户标识、时间戳、事务ID、扩展字段
     */
    data class AdFinishBody(
        val placementAdId: String,
        val uid: String = Constant.uid,
        val timestamp: Long? = null,
        val transId: String? = null,
        val ext: Map<String, String>? = null
    )

    /**
     * 添加收藏
     */
    data class AddCollectBody(
        val uid: String,
        val componentId: String,
        val componentType: Int,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Same fields and defaults as AddCollectBody, but a distinct type.
     */
    data class CancelCollectBody(
        val uid: String,
        val componentId: String,
        val componentType: Int,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * With canvasJson defaulting to an empty JSON object and users to null, only name is required.
     */
    data class AddLogWallpaperCanvasBody(
        val name: String,
        val canvasJson: String = "{}",
        val users: List<LogWallpaperCanvasMember>? = null,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Unlike AddLogWallpaperCanvasBody, users is required and non-null here.
     */
    data class AddLogWallpaperCanvasMembersBody(
        val wallpaperCanvasId: String,
        val users: List<LogWallpaperCanvasMember>,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Uses userId rather than uid, though it takes the same Constant.uid default.
     */
    data class CancelWxSignBody(
        val signOrderId: String,
        val userId: String = Constant.uid,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Every nullable field has no default, so callers must pass each one explicitly, even as null;
     * only the origin, device type, deviceId and oaid fields can be omitted.
     */
    data class Code(
        // ====== 基础路由参数 ======
        val mobile: String?,          // 手机号
        val userId: String?,          // 用户ID

        // ====== 用户分类参数 ======
        val originType: String = "2", // 用户端类型
        val originName: String = "趣图壁纸APP", // 具体产品名称

        // ====== 渠道参数 ======
        val channel: String?,         // 渠道
        val subChannel: String?,      // 子渠道
        val pageName: String?,        // 当前页面名称
        val source: String?,          // 来源
        val eventName: String?,       // 事件名称
        val eventChildCode: String?,  // 事件码
        val provinceName: String?,    // 地区
        val trigger: String?,         // 触发路径
        val prevPage: String?,        // 上个页面路径
        val nextPage: String?,        // 下个页面路径
        val subStatus: String?,       // 子状态

        // ====== APP端必要参数 ======
        val isLogin: String?,                // 是否登录
        val ip: String?,                     // 用户IP
        val isp: String?,                    // 用户运营商名称
        val appVersion: String?,             // 客户端程序版本
        val userDeviceType: String = "安卓",  // 用户端设备类型
        val deviceId: String = Constant.androidId,                  // 用户端硬件id
        val oaid: String = Constant.oaId,  //安卓系统设备ID
    )

    /**
     * channelCode falls back to SMS and guestId to Constant.uid, while channelParams has no
     * default and must always be supplied.
     */
    data class CodeLoginBody(
        val channelCode: String = "SMS",
        val guestId: String = Constant.uid,
        val channelParams: CodeLoginChannelParams
    )

    /**
     * Only guestId is required; each omitted field takes the current Constant value at
     * construction, so later changes to Constant do not reach instances already built.
     */
    data class ChannelParams(
        val guestId: String,
        val appVersion: String = Constant.appVersion,
        val deviceType: String = "android",
        val deviceInfo: String = Constant.deviceInfo,
        val oaId: String = Constant.oaId,
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel
    )

    /**
     * Kotlin evaluates default arguments at each construction, so this picks up Constant's values
     * as they are at that call, while deviceType is always "android" unless passed.
     */
    data class CodeLoginChannelParams(
        val mobile: String,
        val verifyCode: String,
        val appVersion: String = Constant.appVersion,
        val deviceType: String = "android",
        val deviceInfo: String = Constant.deviceInfo,
        val oaId: String = Constant.oaId,
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel,
    )

    /**
     * Only bizType is required; appCode defaults to "qutuWallpaper".
     */
    data class CreateInviteCodeBody(
        val bizType: String,
        val appCode: String = "qutuWallpaper",
    )

    /**
     * amount is held as a String, so no numeric formatting or checking happens here.
     */
    data class CreateOrderBody(
        val userId: String,
        val productId: String,
        val amount: String,
        val payType: String,
        val appCode: String = "qutuWallpaper",
        val appVersion: String = Constant.appVersion,
    )

    /**
     * Carries the same fields as CreateOrderBody except payType.
     */
    data class CreateDaiKouOrderBody(
        val userId: String,
        val productId: String,
        val amount: String,
        val appCode: String = "qutuWallpaper",
        val appVersion: String = Constant.appVersion,
    )

    // Request bodies for deleting a log wallpaper canvas and deleting a user.
    data class DeleteLogWallpaperCanvasBody(
        val wallpaperCanvasId: String
    )

    /**
     * Callers need only supply channelParams, because appId takes its default literal when
     * omitted.
     */
    data class DeleteUserBody(
        val channelParams: DeleteUserChannelParams,
        val appId: String = "YOUR_APP_ID"
    )

    data class DeleteUserChannelParams(
        val mobile: String,
        val verifyCode: String
    )

    /**
     * Every field is nullable and defaults to null, so an instance can be built with any subset
     * missing.
     */
    data class FriendUser(
        val userId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null
    )

    /**
     * Default values are evaluated on each construction, so Build fields and Constant.appVersion
     * are read when the body is created.
     */
    data class FeedbackBody(
        val uid: String,
        val contact: String,
        val content: String,
        val imageUrls: List<String>,
        val systemVersion: String = "Android ${Build.VERSION.RELEASE}",
        val mobileDeviceInfo: String = Build.MODEL,
        val deviceType: String = "android",
        val feedbackType: Int = 4,
        val appVersion: String = Constant.appVersion,
        val appCode: String = "qutuWallpaper"
    )
    data class GetAdInfoBody(
        val uid: String,
        val adScene: String,
        val adType: String,
        val userScope: String,
        val clientType: String = "Android",
        val appCode: String = "qutuWallpaper"
    )
    /**
     * Constant.uid, androidId and both channel values are read at construction, so they must
     * already be set when an instance is made.
     */
    data class EventReportBody(
        val oaid: String,
        val packageName: String,
        val ip: String,
        val ipv4: String,          // ipv4
        val ipv6: String,          // ipv6
        val ua: String,            // user-agent
        val userId: String = Constant.uid,
        val platform: String = "android",
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val channel: String = Constant.subSourceChannel,
        val eventType: String = "active",
        val terminalType: String = "APP"
    )

    /**
     * Only mobile has to be given, and appId takes its default when left out.
     */
    data class GetVerifyCodeBody(
        val mobile: String,
        val appId: String = "YOUR_APP_ID"
    )

    /**
     * channelParams has no default, so every guest login body must supply one, while channelCode
     * falls back to GUEST.
     */
    data class GuestLoginBody(
        val channelCode: String = "GUEST",
        val channelParams: ChannelParams
    )

    /**
     * Every field has a default, so GetAliOssSignBody() with no arguments asks for a png image
     * under qutuWallpaper.
     */
    data class GetAliOssSignBody(
        val suffix: String = "png",
        val mediaType: String = "image",
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Kotlin evaluates the channel defaults from Constant at each construction that omits them,
     * not once when the class loads.
     */
    data class GetSelfAdInfoBody(
        val uid: String,
        val positionId: String,
        val userScopeMask: Int,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel
    )

    /**
     * Every field defaults to null or zero, so LogWallpaperCanvasDetail() builds with no arguments
     * and readers must handle null values.
     */
    data class LogWallpaperCanvasDetail(
        val id: String? = null,
        val name: String? = null,
        val coverUrl: String? = null,
        val creatorUserId: String? = null,
        val maxUserCount: Int = 0,
        val canvasJson: String? = null,
        val role: Int = 0,
        val updateTime: String? = null
    )

    /**
     * All three fields default to null, so code that shows an inviter must cope with a missing
     * name or avatar.
     */
    data class InviteInviter(
        val userId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null
    )

    // ==================== 壁纸画布接口 ====================

    /**
     * 壁纸画布项
     */
    data class LogWallpaperCanvasItem(
        val id: String? = null,
        val name: String? = null,
        val coverUrl: String? = null,
        val creatorUserId: String? = null,
        val role: Int = 0,
        val updateTime: String? = null,
        val users: List<LogWallpaperCanvasMemberInfo>? = null
    )

    /**
     * 成员
     */
    data class LogWallpaperCanvasMember(
        val userId: String,
        val userName: String? = null
    )

    /**
     * 成员信息
     */
    data class LogWallpaperCanvasMemberInfo(
        val userId: String? = null,
        val nickName: String? = null,
        val avatar: String? = null,
        val role: Int = 0
    )

    /**
     * 分页包装
     */
    data class LogWallpaperCanvasPage(
        val records: List<LogWallpaperCanvasItem>? = null,
        val total: Int = 0,
        val pageNum: Int = 1,
        val pageSize: Int = 10,
        val pages: Int = 0
    )

    // ==================== 一键登录接口 ====================

    data class OneKeyLoginBody(
        val channelCode: String = "CHUANG_LAN_FAST_LOGIN",
        val guestId: String = Constant.uid,
        val channelParams: OneKeyChannelParams
    )

    /**
     * Only token must be supplied. Kotlin evaluates default arguments on each construction, so the
     * Constant values are read at that moment rather than once.
     */
    data class OneKeyChannelParams(
        val token: String,
        val appVersion: String = Constant.appVersion,
        val deviceType: String = "android",
        val deviceInfo: String = Constant.deviceInfo,
        val oaId: String = Constant.oaId,
        val deviceId: String = Constant.androidId,
        val sourceChannel: String = Constant.sourceChannel,
        val subSourceChannel: String = Constant.subSourceChannel
    )

    /**
     * permissionStatus defaults to 1 here, while the bind body requires it.
     */
    data class PushDeviceRegisterBody(
        val registrationId: String,
        val permissionStatus: Int = 1,
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper",
        val platform: String = "android"
    )


    /**
     * 设备绑定到用户接口。
     */
    data class PushDeviceBindBody(
        val userId: String,
        val registrationId: String,
        val permissionStatus: Int,
        val platform: String = "android",
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Every field is nullable and defaults to null, so partial data still builds an instance.
     */
    data class PushDeviceInfo(
        val id: String? = null,
        val appCode: String? = null,
        val deviceId: String? = null,
        val registrationId: String? = null,
        val platform: String? = null,
        val permissionStatus: Int? = null,
        val validStatus: Int? = null,
        val lastActiveAt: String? = null,
        val createTime: String? = null
    )


    /**
     * Both IDs may be null; only deviceId and appCode always hold values.
     */
    data class PushDeviceUnbindBody(
        val userId: String? = null,
        val registrationId: String? = null,
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * deviceId and appCode are default arguments, so Constant.androidId is read each time an item
     * is built without one, not once when the class loads.
     */
    data class PushEventItem(
        val eventId: String,
        val eventName: String,
        val eventTime: String? = null,
        val userId: String,
        val strategyId: String? = null,
        val taskId: String,
        val variantId: String? = null,
        val properties: Map<String, String>? = null,
        // 当前设备的 Android ID
        val deviceId: String = Constant.androidId,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * One body carries a list, so several events travel together in a single report.
     */
    data class PushEventReportBody(val events: List<PushEventItem>)

    data class RemoveFriendBody(
        val friendUserId: String,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * userId is read from Constant.uid at construction, so a body built before that value is set
     * keeps whatever it held then.
     */
    data class SyncChannelBody(
        val currentSubSourceChannel: String,
        val userId: String = Constant.uid
    )

    data class UpdateLogWallpaperCanvasBody(
        val wallpaperCanvasId: String,
        val name: String,
        val canvasJson: String,
        val coverUrl: String? = null
    )

    data class WallpaperMattingBody(
        val imageUrl: String,
        val appCode: String = "qutuWallpaper"
    )

    /**
     * Built with no arguments, a result has status 0 and null id, resultUrl and failReason.
     */
    data class WallpaperMattingResult(
        val id: String? = null,
        val status: Int = 0,
        val resultUrl: String? = null,
        val failReason: String? = null
    )
}
