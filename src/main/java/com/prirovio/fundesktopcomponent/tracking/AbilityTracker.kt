/*
 * The app's business events on top of AbilityTracking. Each method turns its arguments into one
 * event with snake_case attributes (null arguments are left out) and adds the calling page's
 * class name as page_path. Event names come from the callers or from AbilityEvent.
 */
package com.prirovio.fundesktopcomponent.tracking

import com.prirovio.fundesktopcomponent.ad.AdResponse
import com.prirovio.fundesktopcomponent.ad.SelfAdMaterial
import com.telmelio.ability.tracking.core.AbilityTracking

/**
 * Keeps no state. Every method builds a props map and passes it to track, which prepends page_path
 * before handing the map to AbilityTracking.
 */
object AbilityTracker {

    /** 通用上报：[host] 为发起上报的页面或对象。 */
    fun track(host: Any, event: String, props: Map<String, Any?> = emptyMap()) {
        // The map sent out has page_path first and then props in their given order. A prop named
        // page_path would replace the page name.
        AbilityTracking.track(event, withPage(host, props))
    }

    /** 登录页曝光。 */
    fun trackAuthPageView(host: Any, method: String, entryPoint: String?) {
        // entry_point is sent as null when the caller has none.
        track(host, AbilityEvent.LOGIN_PAGE_VIEW, mapOf("auth_method" to method, "entry_point" to entryPoint))
    }

    /** 登录结果。 */
    fun trackAuthResult(
        host: Any,
        method: String,
        entryPoint: String?,
        isSuccess: Boolean,
        errorCode: Any? = null,
        errorMessage: String? = null,
    ) {
        // error_code is turned into text, so an Int 1001 and a String "1001" report the same
        // value.
        track(
            host,
            AbilityEvent.LOGIN_RESULT,
            mapOf(
                "auth_method" to method,
                "entry_point" to entryPoint,
                "is_success" to isSuccess,
                "error_code" to errorCode?.toString(),
                "error_message" to errorMessage,
            ),
        )
    }

    /** 一键登录预取号结果。 */
    fun trackAuthPreLoginStatus(host: Any, status: String, code: Int?, message: String?) {
        // code stays an Int here, unlike error_code in the login result, which is sent as text.
        track(
            host,
            AbilityEvent.AUTH_PRE_LOGIN_STATUS,
            mapOf("status" to status, "code" to code, "message" to message),
        )
    }

    /** 广告曝光（自有广告带素材）。 */
    fun trackAdShow(host: Any, scene: String, adResponse: AdResponse, material: SelfAdMaterial?) {
        // Show never passes a session id, so front_session_id is null for this event.
        track(host, AbilityEvent.AD_SHOW, adProps(scene, adResponse, material, null))
    }

    /** 广告点击；自有广告带素材与落地页会话 id。 */
    fun trackAdClick(
        host: Any,
        scene: String,
        adResponse: AdResponse,
        material: SelfAdMaterial? = null,
        frontSessionId: String? = null,
    ) {
        // material and frontSessionId default to null for callers that have neither.
        track(host, AbilityEvent.AD_CLICK, adProps(scene, adResponse, material, frontSessionId))
    }

    /**
     * Shared by show and click, so both events carry the same six keys. ad_id and material_id come
     * only from the material and are null without one.
     */
    private fun adProps(scene: String, adResponse: AdResponse, material: SelfAdMaterial?, frontSessionId: String?) = mapOf(
        "ad_scene" to scene,
        "provider_code" to adResponse.providerCode,
        "placement_id" to adResponse.placementId,
        "ad_id" to material?.adId,
        "material_id" to material?.materialId,
        "front_session_id" to frontSessionId,
    )

    /** 权限申请弹窗的选择，[action] 为 agree / refuse。 */
    fun trackPermission(host: Any, event: String, action: String) {
        // The event name comes from the caller, so one method serves every permission dialog.
        track(host, event, mapOf("action" to action))
    }

    /** 壁纸（含键盘皮肤）相关操作。 */
    fun trackWallpaper(
        host: Any,
        event: String,
        wallpaperId: Any?,
        wallpaperType: String?,
        resType: Any?,
        isVip: Boolean,
    ) {
        // The id and res type are turned into text, so numeric and string ids report alike, while
        // is_vip keeps its Boolean type.
        track(
            host,
            event,
            mapOf(
                "wallpaper_id" to wallpaperId?.toString(),
                "wallpaper_type" to wallpaperType,
                "res_type" to resType?.toString(),
                "is_vip" to isVip,
            ),
        )
    }

    /** 小组件详情与保存。 */
    fun trackWidget(
        host: Any,
        event: String,
        widgetColumnName: String?,
        isVipWidget: Boolean,
        widgetName: String?,
        widgetType: String?,
        isHaveCustom: Any? = null,
        resId: Any? = null,
        resType: Any? = null,
    ) {
        // The optional custom flag, res id and res type are turned into text, as in
        // trackWallpaper. The names and widget type pass through as given.
        track(
            host,
            event,
            mapOf(
                "widget_column_name" to widgetColumnName,
                "is_vip_widget" to isVipWidget,
                "widget_name" to widgetName,
                "widget_type" to widgetType,
                "is_have_custom" to isHaveCustom?.toString(),
                "res_id" to resId?.toString(),
                "res_type" to resType?.toString(),
            ),
        )
    }

    /** 三方支付页：曝光、下单、支付结果、挽留与退出。 */
    fun trackSanfangPay(
        host: Any,
        event: String,
        sourceFeature: String?,
        payway: String? = null,
        goodsId: Any? = null,
        payAmount: Any? = null,
        productType: Any? = null,
        payPosition: String? = null,
        isPaySuccess: Boolean? = null,
        isH5OpenFailure: Boolean? = null,
        isH5OpenClose: Boolean? = null,
        eventTime: Long? = null,
    ) {
        // payway goes out as pay_way and isPaySuccess as is_success, the same key the login result
        // uses. Only the ids, amount and product type are turned into text. The Boolean flags and
        // event_time keep their types and stay null when a step does not set them.
        track(
            host,
            event,
            mapOf(
                "source_feature" to sourceFeature,
                "pay_way" to payway,
                "goods_id" to goodsId?.toString(),
                "pay_amount" to payAmount?.toString(),
                "product_type" to productType?.toString(),
                "pay_position" to payPosition,
                "is_success" to isPaySuccess,
                "is_h5_open_failure" to isH5OpenFailure,
                "is_h5_open_close" to isH5OpenClose,
                "event_time" to eventTime,
            ),
        )
    }

    /**
     * Builds a new LinkedHashMap on each call, so the caller's map is never changed.
     */
    private fun withPage(host: Any, props: Map<String, Any?>): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        // The runtime class name without its package: a host of class MineFragment gives
        // "MineFragment", including when it is called from a base-class method.
        out["page_path"] = host.javaClass.simpleName
        out.putAll(props)
        return out
    }
}
