/*
 * Holds the event-name strings for basic tracking, grouped by app area: startup, search, ads,
 * login, permissions, wallpapers, avatars, widgets, keyboard DIY, charging, payment, themes, red
 * packets and diary wallpapers. Every member is a compile-time String const, so Kotlin copies the
 * value into each caller at build time, and a changed value reaches only callers that are
 * recompiled. The object has no state or methods. No two constants share a value, so each string
 * names exactly one event.
 */
package com.prirovio.fundesktopcomponent.tracking

//这层处理基本能力的埋点，比如页面浏览和点击、
object AbilityEvent {
    //核心操作
    /**
     * 应用启动
     */
    const val APP_START = "app_start"
    /**
     * 主动下报
     */
    const val ACTIVE_REPORT = "channel_active_report"

    /**
     * 页面浏览
     */
    const val PAGE_VIEW = "page_view"

    /**
     * 搜索
     */
    const val SEARCH = "search"

    /**
     * 点击搜索热词item
     */
    const val CLICK_SEARCH_HOT_ITEM = "click_search_hot_item"

    /**
     * 点击搜索历史item
     */
    const val CLICK_SEARCH_HISTORY_ITEM = "click_search_history_item"

    /**
     * 广告相关
     */

    /**
     * 广告展示
     */
    const val AD_SHOW = "ad_show"

    /**
     * 广告点击
     */
    const val AD_CLICK = "ad_click"

    /**
     * 打开广告的web页面
     */
    const val AD_WEB_VIEW = "ad_web_view"

    /**
     * 新人礼跳转报名
     */
    const val NEW_USER_AD_JUMP = "h5_ad_click"

    /**
     * 协议弹窗展示
     */
    const val APP_XIEYI_SHOW = "protocol_popup_show"

    /**
     * 协议弹窗操作 选择是或否
     */
    const val APP_XIEYI_ACTION = "protocol_action"

    // ---------- 登录事件 ----------
    const val LOGIN_PAGE_VIEW = "auth_page_view"      // 登录页曝光
    /**
     * The login group's values all start with auth_, while its constant names start with LOGIN or
     * AUTH; LOGIN_RESULT, for example, reports auth_result, so match collected data to code by the
     * string and not by the name.
     */
    const val LOGIN_RESULT = "auth_result"            // 登录结果
    const val AUTH_PRE_LOGIN_STATUS = "auth_pre_login_status" // 预取号结果
    const val AUTH_STATUS = "auth_status"

    // ---------- 用户权益授权 ----------
    const val APPLY_USER_PERMISSION = "apply_user_permission"
    /**
     * The three permission events differ only in the middle word of the value, as in
     * apply_xfc_permission and apply_wza_permission; the short codes are used as they stand.
     */
    const val APPLY_XFC_PERMISSION  = "apply_xfc_permission"
    const val APPLY_WZA_PERMISSION  = "apply_wza_permission"

    // ---------- 壁纸页面 ----------
    const val VIEW_WALLPAPER_DETAILS = "view_wallpaper"  // 查看壁纸详情页
    /**
     * Tab, banner and skin clicks put wallpaper_ first in the value, while the collect, save, set
     * and share actions below put click_ first and wallpaper last, as in click_save_wallpaper, so
     * no single prefix covers the whole wallpaper group.
     */
    const val WALLPAPER_TAB_CLICK    = "wallpaper_tab_click"    // 顶部 Tab 点击
    const val WALLPAPER_BANNER_CLICK = "wallpaper_banner_click" // 轮播广告点击
    const val WALLPAPER_KEYBOARD_SKIN_CLICK = "wallpaper_keyboard_skin_click" // 键盘皮肤点击
    const val WALLPAPER_CHAT_SKIN_CLICK     = "wallpaper_chat_skin_click"      // 聊天皮肤点击
    /**
     * The value says collection where the name says COLLECT, and the avatar group below follows
     * the same pattern with click_collection_avatar.
     */
    const val CLICK_WALLPAPER_COLLECT = "click_collection_wallpaper"  // 收藏
    const val CLICK_WALLPAPER_SAVE    = "click_save_wallpaper"         // 保存
    const val CLICK_WALLPAPER_SET     = "click_set_wallpaper"           // 设置
    const val CLICK_WALLPAPER_SHARE   = "click_share_wallpaper"         // 分享
    /**
     * The value reverses the word order of its click counterpart: click_set_wallpaper against
     * set_wallpaper_success.
     */
    const val SET_WALLPAPER_SUCCESS   = "set_wallpaper_success"         // 设置成功

    // ---------- 头像页面 ----------
    const val VIEW_AVATAR_DETAILS            = "view_avatar"        // 查看头像详情
    const val CLICK_AVATAR_COLLECT           = "click_collection_avatar"
    const val CLICK_AVATAR_SHARE             = "click_share_avatar"
    const val CLICK_AVATAR_SAVE_TO_ALBUM     = "click_save_avatar_to_album"
    /**
     * Avatar saves are split by destination into two separate values, click_save_avatar_to_album
     * and click_save_avatar_on_custom, rather than one event.
     */
    const val CLICK_AVATAR_SAVE_ON_CUSTOM    = "click_save_avatar_on_custom"

    // ---------- 小组件 ----------
    const val SHOW_WIDGET_DETAIL   = "view_widget"            // 查看小组件详情
    /**
     * Names and values diverge here: CLICK_SAVE_WIDGET reports click_save_widgets and
     * ADD_WIDGET_SUCCESS reports save_widgets_success, both with the plural widgets.
     */
    const val CLICK_SAVE_WIDGET    = "click_save_widgets"     // 保存组件
    const val ADD_WIDGET_SUCCESS   = "save_widgets_success"   // 添加成功
    const val REMOVE_WIDGET_SUCCESS= "remove_widgets_success" // 移除成功

    // ---------- 键盘 DIY ----------
    const val VIEW_DIY_PAGE            = "view_diy_page"             // 进入键盘 diy 页面
    const val CLICK_DIY_TYPE           = "click_diy_type"            // 点击某个 TYPE 或预设方案
    /**
     * This value sits in the DIY group and is distinct from select_charging_anim_item in the
     * charging group below, so the two actions are counted under different names.
     */
    const val CLICK_SET_CHARGING_ANIM  = "click_set_charging_anim"  // 设置充电动画
    const val CLICK_SET_DIY_LUNBO      = "click_set_diy_lunbo"       // 设置轮播 diy 光效
    const val CLICK_SET_DIY_GUANGSHAN  = "click_set_diy_guangshan"   // 设置光闪 diy 光效
    const val CLICK_SET_KEYBOARD_SKIN  = "click_set_keyboard_skin"   // 设置键盘皮肤
    const val CLICK_SET_CHAT_SKIN      = "click_set_chat_skin"        // 设置聊天皮肤
    const val CLICK_SET_CHAT_SKIN_SELF = "click_set_chat_skin_self"   // 设置自制聊天皮肤

    // ---------- 接碗页面 ----------
    const val VIEW_JIEWAN_PAGE       = "view_jiewan_page"      // 进入接碗页
    const val CLICK_JIEWAN_PHOTO_ITEM= "click_jiewan_photo_item"
    const val CLICK_SET_JIEWAN_SAVE  = "click_set_jiewan_save"

    // ---------- 充电页面 ----------
    const val VIEW_CHARGING_PAGE      = "view_charging_page"      // 进入充电页
    const val CLICK_CHARGING_ITEM     = "click_charging_item"     // 点击充电方案
    const val SELECT_CHARGING_ANIM_ITEM = "select_charging_anim_item"
    const val SELECT_CHARGING_VOICE_ITEM= "select_charging_voice_item"

    // ---------- 付费 ----------
    const val VIEW_VIP_SANFANG = "pay_wall_view"        // 曝光付费墙
    /**
     * Each paywall step has a plain value and a dialog twin made by appending _window, as with
     * pay_wall_view and pay_wall_view_window, or order_create and order_create_window; the
     * constant names end in either DIALOG or WINDOW for the same pattern, so rely on the values.
     */
    const val VIEW_VIP_SANFANG_DIALOG = "pay_wall_view_window"   // 曝光付费弹窗
    const val CLICK_PAY_PRICE  = "click_pay_price"      // 点击价格
    const val CLICK_PAY_PRICE_WINDOW = "click_pay_price_window"  // 弹窗中点击价格
    const val CREATE_ORDER_SANFANG = "order_create"    // 创建订单
    const val CREATE_ORDER_SANFANG_DIALOG = "order_create_window" // 弹窗中创建订单
    const val PAY_RESULT_SANFANG   = "pay_result"       // 支付结果
    const val PAY_RESULT_SANFANG_DIALOG = "pay_result_window"    // 弹窗支付结果
    const val FINISH_VIP_SANFANG   = "pay_wall_finish"  // 支付完成
    const val FINISH_VIP_SANFANG_WINDOW = "pay_wall_finish_window" // 弹窗支付完成
    /**
     * The two retention events keep sanfang in the value, view_order_sanfang_retention and
     * view_order_sanfang_exit_retention, unlike the rest of the paywall group.
     */
    const val VIEW_PAY_CANCEL_SANFANG = "view_order_sanfang_retention"      // 取消支付挽留
    const val VIEW_PAY_BACK_SANFANG   = "view_order_sanfang_exit_retention" // 返回退出挽留

    // ---------- 话费 ----------
    const val PAY_MEMBER           = "huafei_pay_page_view"  // 话费支付页曝光
    /**
     * Every value in this group starts with huafei_, although the names PAY_MEMBER and
     * CLICK_PAY_MEMBER do not contain it.
     */
    const val CLICK_PAY_MEMBER     = "huafei_open_click"     // 点击开通
    const val HUAFEI_ORDER_SUCCESS = "huafei_order_success"
    const val HUAFEI_ORDER_FAILURE = "huafei_order_failure"

    // ---------- 壁纸主题 ----------
    const val VIEW_THEME_DETAILS_PAGE     = "view_theme_details_page"      // 查看壁纸主题详情
    const val VIEW_THEME_APPLY_PAGE       = "view_theme_apply_page"        // 进入主题应用页
    const val CLICK_THEME_SET_WALLPAPER   = "click_theme_set_wallpaper"    // 设置壁纸
    const val CLICK_THEME_SET_ICON        = "click_theme_set_icon"         // 设置图标
    /**
     * The success values put theme_ first, as in theme_set_wallpaper_success, while the click
     * values start with click_theme_, so a click_ prefix filter picks up only the clicks.
     */
    const val THEME_SET_WALLPAPER_SUCCESS = "theme_set_wallpaper_success"
    const val THEME_SET_ICON_SUCCESS      = "theme_set_icon_success"

    // ---------- 红包页面 ----------
    const val VIEW_HONGBAO_PAGE                = "view_order_hongbao"
    /**
     * Every value here, including the receive success and failure outcomes, starts with
     * click_order_hongbao or view_order_hongbao, so the click_ prefix alone does not separate
     * clicks from results in this group.
     */
    const val CLICK_HONGBAO_RECEIVE           = "click_order_hongbao_receive"
    const val CLICK_HONGBAO_RECEIVE_SUCCESS   = "click_order_hongbao_receive_success"
    const val CLICK_HONGBAO_RECEIVE_FAILURE   = "click_order_hongbao_receive_failure"

    // ---------- 日记壁纸 ----------
    const val VIEW_LOG_WALLPAPER_CREATE_PAGE              = "view_log_wallpaper_create_page"              // 进入页面
    /**
     * All diary-wallpaper values contain log_wallpaper; the view_, click_ and bare log_wallpaper_
     * prefixes mark page entries, clicks and outcomes respectively.
     */
    const val VIEW_LOG_WALLPAPER_CANVAS_PAGE              = "view_log_wallpaper_canvas_page"              // 进入画布页
    const val VIEW_LOG_WALLPAPER_CUTOUT_PAGE              = "view_log_wallpaper_cutout_page"              // 进入抠图页
    const val CLICK_LOG_WALLPAPER_CREATE                  = "click_log_wallpaper_create"                  // 点击添加日记
    const val LOG_WALLPAPER_CREATE_SUCCESS                = "log_wallpaper_create_success"                // 创建成功
    const val CLICK_LOG_WALLPAPER_ADD_SHORTCUT            = "click_log_wallpaper_add_shortcut"            // 点击添加到桌面
    const val LOG_WALLPAPER_ADD_SHORTCUT_SUCCESS          = "log_wallpaper_add_shortcut_success"          // 添加到桌面成功
    const val CLICK_LOG_WALLPAPER_SET                     = "click_log_wallpaper_set"                     // 设置按钮点击
    const val LOG_WALLPAPER_SET_SUCCESS                   = "log_wallpaper_set_success"                   // 设置成功
    const val CLICK_LOG_WALLPAPER_SHARE_INVITE_LINK       = "click_log_wallpaper_share_invite_link"       // 生成邀请链接并分享
    const val CLICK_LOG_WALLPAPER_COPY_INVITE_CODE        = "click_log_wallpaper_copy_invite_code"        // 复制邀请码
    const val CLICK_LOG_WALLPAPER_ACCEPT_INVITE           = "click_log_wallpaper_accept_invite"           // 接受好友邀请

    // ---------- 好友页面 ----------
    // 自己的主页
    const val VIEW_LOG_WALLPAPER_FRIEND_PAGE               = "view_log_wallpaper_friend_page"   // 进入页面
    /**
     * The friend and invite page events share the log_wallpaper naming of the diary group, so a
     * filter on log_wallpaper includes them too.
     */
    const val CLICK_LOG_WALLPAPER_SELECT_PHOTO            = "click_log_wallpaper_select_photo"            // 点击 + 从相册选图
    const val CLICK_LOG_WALLPAPER_SAVE                    = "click_log_wallpaper_save"                    // 点击 + 保存图片
    const val LOG_WALLPAPER_CUTOUT_RESULT                 = "log_wallpaper_cutout_result"                 // 抠图完成
    const val CLICK_LOG_WALLPAPER_PREVIEW                 = "click_log_wallpaper_preview"                 // 点击 + 预览
    const val LOG_WALLPAPER_SAVE_SUCCESS                  = "log_wallpaper_save_success"                  // 保存图片成功
    // 他人主页
    const val VIEW_LOG_WALLPAPER_INVITE_PAGE               = "view_log_wallpaper_invite_page"              // 进入页面
    /**
     * This value is distinct from click_log_wallpaper_accept_invite above, so accepting an invite
     * has one value for the click and another for its success.
     */
    const val LOG_WALLPAPER_ACCEPT_INVITE_SUCCESS         = "log_wallpaper_accept_invite_success"         // 接受邀请成功

}
