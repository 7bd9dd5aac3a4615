/*
 * Assigns each desktop widget style a string code, keeps the fixed set of battery styles, and maps
 * every code to a "2x2" or "2x4" size string. Everything lives in the companion object, so callers
 * reach it through the class name and never need an instance. A style code read from elsewhere
 * goes through widgetStyleMap to get its size, or through isPhotoClickCarousel to test its kind.
 */
package com.prirovio.fundesktopcomponent.deskComponent.configure

/**
 * The class has no members of its own and no instance state.
 */
class WidgetConfig {

    /**
     * All values here are fixed when the companion is initialised and never change afterwards.
     */
    companion object {

        /**
         * Most codes are zero-padded three-digit strings such as "001". Comparisons are on the
         * text, so "1" will not match "001". Every code must stay distinct: a repeated value would
         * make two styles equal in the checks below, and mapOf would keep only the last size
         * entered for it.
         */
        const val Air_Condition = "001"
        const val Answers_Book = "002"
        const val Calendar_Big = "003"
        const val Number_Clock_Big = "004"
        const val Double_Photo_01 = "005"
        const val Elect_Incense_Big = "006"
        const val Elect_Incense_Small = "007"
        const val Fan = "008"
        const val Flip_Page_Clock = "009"
        const val Fortuna_Wooden_Fish = "010"
        const val Fortune_Charms = "011"
        const val Lottery = "012"
        const val Single_Photo_01_Fixed = "013"
        const val Three_Photo_01 = "014"
        const val Wooden_Fish = "015"
        const val Worker_Calendar_Big = "016"
        const val Worker_Calendar_Small = "017"
        const val Number_Clock_Small = "018"
        const val Dial_Clock_Small = "019"
        const val Single_Photo_02 = "020"
        const val Double_Photo_02 = "021"
        const val Three_Photo_02 = "022"
        const val Single_Photo_01_Carousel = "023"
        const val More_Photo_02_Carousel = "024"
        /**
         * This constant is declared out of numeric order, so the next free number cannot be read
         * from its position in the list.
         */
        const val Calendar_Small = "025"
        const val Anniversary_01 = "026"
        const val Anniversary_02 = "027"
        const val Anniversary_03 = "028"
        const val Anniversary_04 = "029"
        const val CountdownDays_01 = "030"
        const val Weather_Small_01 = "031"
        const val Weather_Big_02 = "032"
        const val Weather_Big_03 = "033"
        const val Weather_Small_04 = "034"
        const val Weather_Big_05 = "035"
        const val CountdownDays_02 = "036"
        const val CountdownDays_03 = "037"
        const val CountdownDays_04 = "038"
        const val CountdownDays_05 = "039"
        const val Anniversary_05 = "040"
        const val Anniversary_06 = "041"
        const val Anniversary_07 = "042"
        /**
         * Some codes are lowercase words rather than numbers. They live in the same string space
         * as the numeric codes and are matched the same way.
         */
        const val Rocking_Fun_1 = "rocking_fun_1"
        const val Rocking_Fun_2 = "rocking_fun_2"
        const val Photo_Click_Carousel_Small = "photo_click_carousel_small"
        const val Photo_Click_Carousel_Big = "photo_click_carousel_big"
        const val JieWan = "jiewan"
        /**
         * The numeric codes in use run 001 to 048 and 050 to 052.
         */
        const val Battery_01 = "043"
        const val Battery_02 = "044"
        const val Battery_03 = "045"
        const val Battery_04 = "046"
        const val Battery_05 = "047"
        const val Battery_06 = "048"
        /**
         * The seventh battery style uses a word code even though the other six are numeric. It is
         * still included in Battery_Array and widgetStyleMap.
         */
        const val Battery_07 = "battery_7"
        /**
         * Holds the seven battery codes in order. Any code not in this array, such as an unknown
         * or empty string, is not a battery style.
         */
        val Battery_Array  = arrayOf(
            Battery_01,
            Battery_02,
            Battery_03,
            Battery_04,
            Battery_05,
            Battery_06,
            Battery_07,
        )

        /**
         * Like every other constant, the badge codes have entries in widgetStyleMap, and all three
         * map to "2x2". A code with no map entry gets null from a lookup, so a new constant needs
         * a map line as well.
         */
        const val Electronic_Badge_Circle = "050"
        const val Electronic_Badge_Heart = "051"
        const val Electronic_Badge_Square = "052"



        // 增加一个Map能根据StyleCode获取到对应的台卡样式
        val widgetStyleMap = mapOf(
            Air_Condition to "2x4",
            Answers_Book to "2x2",
            Calendar_Big to "2x4",
            Calendar_Small to "2x2",
            Number_Clock_Big to "2x4",
            Double_Photo_01 to "2x2",
            Double_Photo_02 to "2x2",
            Elect_Incense_Big to "2x4",
            Elect_Incense_Small to "2x2",
            Fan to "2x2",
            Flip_Page_Clock to "2x4",
            Fortuna_Wooden_Fish to "2x2",
            Fortune_Charms to "2x2",
            Lottery to "2x2",
            Single_Photo_01_Fixed to "2x2",
            Single_Photo_01_Carousel to "2x2",
            Single_Photo_02 to "2x2",
            Three_Photo_01 to "2x4",
            Three_Photo_02 to "2x4",
            Wooden_Fish to "2x2",
            Worker_Calendar_Big to "2x4",
            Worker_Calendar_Small to "2x2",
            Number_Clock_Small to "2x2",
            Dial_Clock_Small to "2x2",
            More_Photo_02_Carousel to "2x4",
            Anniversary_01 to "2x2",
            Anniversary_02 to "2x2",
            Anniversary_03 to "2x2",
            Anniversary_04 to "2x2",
            Anniversary_05 to "2x2",
            Anniversary_06 to "2x2",
            Anniversary_07 to "2x2",
            CountdownDays_01 to "2x2",
            CountdownDays_02 to "2x2",
            CountdownDays_03 to "2x2",
            CountdownDays_04 to "2x2",
            CountdownDays_05 to "2x2",
            Weather_Small_01 to "2x2",
            Weather_Big_02 to "2x4",
            Weather_Big_03 to "2x4",
            Weather_Small_04 to "2x2",
            Weather_Big_05 to "2x4",
            Battery_01 to "2x2",
            Battery_02 to "2x2",
            Battery_03 to "2x2",
            Battery_04 to "2x2",
            Battery_05 to "2x2",
            Battery_06 to "2x2",
            Battery_07 to "2x2",
            Electronic_Badge_Circle to "2x2",
            Electronic_Badge_Heart to "2x2",
            Electronic_Badge_Square to "2x2",
            Rocking_Fun_1 to "2x2",
            Rocking_Fun_2 to "2x2",
            Photo_Click_Carousel_Small to "2x2",
            Photo_Click_Carousel_Big to "2x4",
            JieWan to "2x4",
        )

        // 是否为照片点击轮播样式
        fun isPhotoClickCarousel(styleCode : String): Boolean {
            // The check is an exact, case-sensitive string match. For example,
            // "photo_click_carousel_big" returns true, while "Photo_Click_Carousel_Big" and
            // Single_Photo_01_Carousel ("023") return false.
            return styleCode == Photo_Click_Carousel_Small || styleCode == Photo_Click_Carousel_Big
        }
    }
}
