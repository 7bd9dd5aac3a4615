package com.prirovio.fundesktopcomponent;

public final class R {

    public static final class style {
        public static int AVLoadingIndicatorView = 0x7f130000;
        public static int RoundedCorner = 0x7f130180;
        public static int RoundedCorner12 = 0x7f130181;
        public static int RoundedCorner38 = 0x7f130182;
        public static int RoundedCornerTopOnly = 0x7f130183;
        public static int SplashTheme = 0x7f1301d5;
        public static int Theme_ActivityDialogStyle = 0x7f130254;
        public static int Theme_FunDesktopComponent = 0x7f130271;
        public static int Theme_FunDesktopComponent_AppWidgetContainer = 0x7f130272;
        public static int Theme_FunDesktopComponent_AppWidgetContainerParent = 0x7f130273;
        public static int ChargingAnimationLockTheme = 0x7f130129;
        public static int CircleImage = 0x7f13012a;
        public static int H5OpenVipTheme = 0x7f130154;
        public static int LotteryActivityTheme = 0x7f130158;
        public static int Matisse_Dracula = 0x7f13016d;
        public static int VerifyCodeLoginTheme = 0x7f130333;
        public static int Widget_FunDesktopComponent_AppWidget_Container = 0x7f13038a;
        public static int Widget_FunDesktopComponent_AppWidget_InnerView = 0x7f13038b;
        public static int dialogWindowAnim = 0x7f1304b1;
        public static int tab_text_style = 0x7f1304b3;

        private style() {}
    }

    public static final class styleable {
        public static int[] AppWidgetAttrs = {
                0x7f04003d, 0x7f04003e, 0x7f04003f
        };
        public static int[] GregorianLunarCalendarView = {
                0x7f040224, 0x7f040225, 0x7f040226, 0x7f040227
        };
        public static int[] RoundedCornerProgressBar = {
                0x7f0403bd, 0x7f0403c0, 0x7f0403c1, 0x7f0403c2
        };
        public static int[] SlideButton = {
                0x7f040257, 0x7f0403da, 0x7f0403db, 0x7f0403dc, 0x7f0403dd
        };
        public static int[] CustomToolBar = {
                0x7f040190, 0x7f040191, 0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040281, 0x7f040282, 0x7f0404c1, 0x7f0404f4, 0x7f0404f5, 0x7f0404f6
        };
        public static int[] VipPurchaseNoticeMarqueeView = {
                0x7f0402f0, 0x7f0402f1
        };
        public static int AppWidgetAttrs_appWidgetInnerRadius = 0;
        public static int AppWidgetAttrs_appWidgetPadding = 1;
        public static int AppWidgetAttrs_appWidgetRadius = 2;
        public static int GregorianLunarCalendarView_glcv_GregorianThemeColor = 0;
        public static int GregorianLunarCalendarView_glcv_LunarThemeColor = 1;
        public static int GregorianLunarCalendarView_glcv_NormalTextColor = 2;
        public static int GregorianLunarCalendarView_glcv_ScrollAnimation = 3;
        public static int RoundedCornerProgressBar_progressBarBackground = 0;
        public static int RoundedCornerProgressBar_progressColorEnd = 1;
        public static int RoundedCornerProgressBar_progressColorStart = 2;
        public static int RoundedCornerProgressBar_progressRadius = 3;
        public static int SlideButton_isCheck = 0;
        public static int SlideButton_sBackgroundColorOff = 1;
        public static int SlideButton_sBackgroundColorOn = 2;
        public static int SlideButton_sButtonColor = 3;
        public static int SlideButton_sMargin = 4;
        public static int CustomToolBar_distance_left = 0;
        public static int CustomToolBar_distance_right = 1;
        public static int CustomToolBar_isShowLeftImage = 2;
        public static int CustomToolBar_isShowLeftText = 3;
        public static int CustomToolBar_isShowRightImage = 4;
        public static int CustomToolBar_isShowRightText = 5;
        public static int CustomToolBar_iv_left = 6;
        public static int CustomToolBar_iv_right = 7;
        public static int CustomToolBar_title = 8;
        public static int CustomToolBar_tv_color = 9;
        public static int CustomToolBar_tv_left = 10;
        public static int CustomToolBar_tv_right = 11;
        public static int VipPurchaseNoticeMarqueeView_marqueeSpeedDps = 0;
        public static int VipPurchaseNoticeMarqueeView_marqueeStartDelayMs = 1;

        private styleable() {}
    }

    public static final class xml {
        public static int app_widget2x2_info = 0x7f150000;
        public static int app_widget2x4_info = 0x7f150001;
        public static int backup_rules = 0x7f150002;
        public static int data_extraction_rules = 0x7f150003;
        public static int file_paths = 0x7f150004;
        public static int keyboard_skin_accessibility_config = 0x7f150005;
        public static int pangle_file_paths = 0x7f150006;
        public static int wallpaper_info = 0x7f150007;
        public static int wallpaper_info_audio = 0x7f150008;
        public static int wallpaper_info_diy_lunbo = 0x7f150009;
        public static int wallpaper_info_emotion = 0x7f15000a;
        public static int wallpaper_info_gravity = 0x7f15000b;
        public static int wallpaper_info_lens_sticker = 0x7f15000c;
        public static int wallpaper_info_lenticular = 0x7f15000d;
        public static int wallpaper_info_log = 0x7f15000e;
        public static int wallpaper_info_time = 0x7f15000f;
        public static int wallpaper_info_touch = 0x7f150010;
        public static int wallpaper_info_weather = 0x7f150011;

        private xml() {}
    }
}
