package com.prirovio.fundesktopcomponent;

public final class R {
    private R() {}

    public static final class anim {


        public static int anim_three_d_phone_shake = 0x7f01000c;
        public static int answers_book_anim = 0x7f01000d;
        public static int answers_book_layout_anim = 0x7f01000e;
        public static int banner_slide_in_right = 0x7f01000f;
        public static int banner_slide_in_right_layout_anim = 0x7f010010;
        public static int banner_slide_out_left = 0x7f010011;
        public static int banner_slide_out_left_layout_anim = 0x7f010012;
        public static int electronic_badge_flip_in_300 = 0x7f010041;
        public static int electronic_badge_flip_in_300_layout_anim = 0x7f010042;
        public static int electronic_badge_flip_in_700 = 0x7f010043;
        public static int electronic_badge_flip_in_700_layout_anim = 0x7f010044;
        public static int electronic_badge_flip_out_300 = 0x7f010045;
        public static int electronic_badge_flip_out_300_layout_anim = 0x7f010046;
        public static int electronic_badge_flip_out_700 = 0x7f010047;
        public static int electronic_badge_flip_out_700_layout_anim = 0x7f010048;
        public static int fan_layout_anim = 0x7f010049;
        public static int fan_layout_anim_stop = 0x7f01004a;
        public static int fortuna_wooden_fish_text_layout_anim = 0x7f01004b;
        public static int more_photo_02_layout_anim = 0x7f010059;
        public static int more_photo_02_layout_anim_second = 0x7f01005a;
        public static int push_up_in = 0x7f01005e;
        public static int push_up_out = 0x7f01005f;
        public static int rap_anim = 0x7f010060;
        public static int rocking_fun_1_anim = 0x7f010061;
        public static int rocking_fun_1_layout_anim = 0x7f010062;
        public static int rotate_anim = 0x7f010063;
        public static int rotate_anim_stop = 0x7f010064;
        public static int select_wallpaper_dialog_enter_anim = 0x7f010065;
        public static int select_wallpaper_dialog_exit_anim = 0x7f010066;
        public static int smaller_disappear_anim = 0x7f010069;
        public static int translate_anim = 0x7f01006a;
        public static int translate_anim_second = 0x7f01006b;
        public static int translate_disappear_anim = 0x7f01006c;
        public static int wooden_fish_layout_anim = 0x7f010070;
        public static int wooden_fish_text_layout_anim = 0x7f010071;

        private anim() {}
    }

    public static final class animator {
        public static int flip_page_in_anim = 0x7f020003;
        public static int flip_page_out_anim = 0x7f020004;
        private animator() {}
    }



    public static final class array {
        public static int indicator_string_array = 0x7f030001;
        public static int npv_lunar_day_with_measure_hint = 0x7f030002;
        public static int npv_lunar_month_without_measure_hint = 0x7f030003;
        public static int npv_lunar_year_without_measure_hint = 0x7f030004;
        private array() {}
    }

    public static final class attr {
        public static int appWidgetInnerRadius = 0x7f04003d;
        public static int appWidgetPadding = 0x7f04003e;
        public static int appWidgetRadius = 0x7f04003f;
        public static int distance_left = 0x7f040190;
        public static int distance_right = 0x7f040191;
        public static int glcv_GregorianThemeColor = 0x7f040224;
        public static int glcv_LunarThemeColor = 0x7f040225;
        public static int glcv_NormalTextColor = 0x7f040226;
        public static int glcv_ScrollAnimation = 0x7f040227;
        public static int isCheck = 0x7f040257;
        public static int isShowLeftImage = 0x7f04025c;
        public static int isShowLeftText = 0x7f04025d;
        public static int isShowRightImage = 0x7f04025e;
        public static int isShowRightText = 0x7f04025f;
        public static int iv_left = 0x7f040281;
        public static int iv_right = 0x7f040282;
        public static int marqueeSpeedDps = 0x7f0402f0;
        public static int marqueeStartDelayMs = 0x7f0402f1;
        public static int progressBarBackground = 0x7f0403bd;
        public static int progressColorEnd = 0x7f0403c0;
        public static int progressColorStart = 0x7f0403c1;
        public static int progressRadius = 0x7f0403c2;
        public static int sBackgroundColorOff = 0x7f0403da;
        public static int sBackgroundColorOn = 0x7f0403db;
        public static int sButtonColor = 0x7f0403dc;
        public static int sMargin = 0x7f0403dd;
        public static int title = 0x7f0404c1;
        public static int tv_color = 0x7f0404f4;
        public static int tv_left = 0x7f0404f5;
        public static int tv_right = 0x7f0404f6;
        private attr() {}
    }

    public static final class color {
        public static int background_color = 0x7f060025;
        public static int black = 0x7f06002a;
        public static int black_6 = 0x7f06002b;
        public static int black_6c = 0x7f06002c;
        public static int black_9 = 0x7f06002d;
        public static int color_log_work = 0x7f06003c;
        public static int gray_9a = 0x7f060099;
        public static int gray_c = 0x7f06009a;
        public static int gray_e5 = 0x7f06009b;
        public static int gray_f3 = 0x7f06009c;
        public static int gray_f7 = 0x7f06009d;
        public static int gray_new = 0x7f06009e;
        public static int green = 0x7f06009f;
        public static int green_00 = 0x7f0600a0;
        public static int green_80 = 0x7f0600a1;
        public static int light_blue_200 = 0x7f0600a4;
        public static int light_blue_50 = 0x7f0600a5;
        public static int light_blue_600 = 0x7f0600a6;
        public static int light_blue_900 = 0x7f0600a7;
        public static int list_item_color_01 = 0x7f0600a8;
        public static int list_item_color_02 = 0x7f0600a9;
        public static int list_item_color_03 = 0x7f0600aa;
        public static int list_item_color_04 = 0x7f0600ab;
        public static int list_item_color_05 = 0x7f0600ac;
        public static int list_item_color_06 = 0x7f0600ad;
        public static int log_wallpaper_avatar_1 = 0x7f0600ae;
        public static int log_wallpaper_avatar_2 = 0x7f0600af;
        public static int log_wallpaper_avatar_3 = 0x7f0600b0;
        public static int log_wallpaper_avatar_4 = 0x7f0600b1;
        public static int log_wallpaper_button_text = 0x7f0600b2;
        public static int log_wallpaper_hint = 0x7f0600b3;
        public static int log_wallpaper_name = 0x7f0600b4;
        public static int log_wallpaper_name_plate = 0x7f0600b5;
        public static int log_wallpaper_section = 0x7f0600b6;
        public static int main_black = 0x7f060254;
        public static int main_color = 0x7f060255;
        public static int orange = 0x7f06032d;
        public static int price_selected = 0x7f060330;
        public static int price_selected_daikou = 0x7f060331;
        public static int purple_200 = 0x7f06033a;
        public static int purple_500 = 0x7f06033b;
        public static int purple_700 = 0x7f06033c;
        public static int red = 0x7f06033d;
        public static int selector_lenticular_effect_text = 0x7f060344;
        public static int teal_200 = 0x7f06034b;
        public static int teal_700 = 0x7f06034c;
        public static int ucrop_color_default_crop_frame = 0x7f060350;
        public static int ucrop_color_default_crop_grid = 0x7f060351;
        public static int ucrop_color_default_dimmed = 0x7f060352;
        public static int wallpaper_tab_switch_track = 0x7f06035d;
        public static int white = 0x7f06035e;
        public static int worker_calendar_un_now = 0x7f06035f;
        private color() {}
    }

    public static final class dimen {
        public static int big_widget_height = 0x7f070053;
        public static int homeTabItemTextSize = 0x7f0700c0;
        public static int hot_city_height = 0x7f0700c1;
        public static int item_widget_radius = 0x7f0700c5;
        public static int item_widget_vh_big_radius = 0x7f0700c6;
        public static int item_widget_vh_radius = 0x7f0700c7;

        public static int my_widget_big_item_height = 0x7f070331;
        public static int my_widget_big_item_width = 0x7f070332;
        public static int my_widget_small_item_height = 0x7f070333;
        public static int my_widget_small_item_width = 0x7f070334;
        public static int theme_apply_widget_small_height = 0x7f070344;
        public static int theme_apply_widget_wide_height = 0x7f070345;
        public static int theme_detail_banner_item_height = 0x7f070346;
        public static int theme_detail_banner_item_width = 0x7f070347;
        public static int theme_detail_widget_2x2 = 0x7f070348;
        public static int theme_detail_widget_2x4 = 0x7f070349;
        public static int ucrop_default_crop_frame_stoke_width = 0x7f070352;
        public static int ucrop_default_crop_grid_stoke_width = 0x7f070353;

        public static int week_size01 = 0x7f070364;
        public static int widget_battery_07_bar_height = 0x7f070365;
        public static int widget_battery_07_bar_margin_bottom = 0x7f070366;
        public static int widget_battery_07_bar_width = 0x7f070367;
        public static int widget_battery_07_charging_size = 0x7f070368;
        public static int widget_battery_07_text_size = 0x7f070369;
        public static int widget_big_height = 0x7f07036a;
        public static int widget_big_padding = 0x7f07036b;
        public static int widget_big_width = 0x7f07036c;
        public static int widget_item_2x2_size = 0x7f07036d;
        public static int widget_item_2x4_height = 0x7f07036e;
        public static int widget_item_2x4_width = 0x7f07036f;
        public static int widget_item_margin_bottom = 0x7f070370;
        public static int widget_margin = 0x7f070371;
        public static int widget_rocking_fun_1_base_margin_bottom = 0x7f070372;
        public static int widget_rocking_fun_1_base_width = 0x7f070373;
        public static int widget_rocking_fun_1_character_height = 0x7f070374;
        public static int widget_rocking_fun_1_character_margin_bottom = 0x7f070375;
        public static int widget_rocking_fun_1_character_width = 0x7f070376;
        public static int widget_rocking_fun_2_character_height = 0x7f070377;
        public static int widget_rocking_fun_2_character_margin_bottom = 0x7f070378;
        public static int widget_rocking_fun_2_character_width = 0x7f070379;
        public static int widget_rocking_fun_2_crown_margin_bottom = 0x7f07037a;
        public static int widget_rocking_fun_2_crown_width = 0x7f07037b;
        public static int widget_rocking_fun_2_spring_margin_bottom = 0x7f07037c;
        public static int widget_rocking_fun_2_spring_width = 0x7f07037d;
        public static int widget_show_radius = 0x7f07037e;
        public static int widget_small_padding = 0x7f07037f;
        public static int widget_small_width = 0x7f070380;
        public static int worker_calendar_space = 0x7f070381;
        private dimen() {}
    }
}
