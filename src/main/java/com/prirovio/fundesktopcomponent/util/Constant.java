package com.prirovio.fundesktopcomponent.util;

/**
 * Process-wide values: the login (token, uid), the device and channel the server requests carry,
 * the switches the server's config list hands over at start, and the event ids posted through
 * EventBusNotifyEvent and the Alipay handler.
 */
public class Constant {

    // ====== 登录 ======
    public static String token = "";
    public static String uid = "";

    // ====== 设备 / 渠道 ======
    public static String androidId = "";
    public static String oaId = "";
    public static String appVersion = "";
    public static String deviceInfo = "";
    public static String sourceChannel = "";
    public static String subSourceChannel = "";

    // ====== 服务端开关 ======
    /** 1: log in before the home page. */
    public static int preHomeLoginType = 0;
    /** e.g. "qutuWallpaper_pay", "qutuWallpaper_component". */
    public static String defaultFirstVisitPage = "";
    /** Contains "1" and/or "2": when the pay page is offered. */
    public static String paymentTriggerTiming = "";
    /** 0: no ads. */
    public static int adSwitchStatus = 0;
    /** 1: Alipay preselected. */
    public static int defaultPayType = 0;
    public static String membershipProductId = null;
    /** 1: auto-renew products are offered. */
    public static int membershipProductSignSwitch = 0;

    // ====== 事件 ======
    public static final int LOGIN_EXPIRED = 1001;
    public static final int LOGIN_AGREE_XIEYI = 1002;
    public static final int WX_PAY_SUCCESS = 2001;
    public static final int WX_PAY_CANCEL = 2002;
    public static final int WX_PAY_FAIL = 2003;
    public static final int WX_PAY_DAIKOU_SUCCESS = 2004;
    public static final int ALIPAY_FLAG = 2101;

    public static String getSourceChannel() {
        return sourceChannel;
    }

    public static String getSubSourceChannel() {
        return subSourceChannel;
    }
}
