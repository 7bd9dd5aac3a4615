/*
 * Declares the accessors through which a widget preview reaches the customise screen's settings
 * panels, one typed view holder per kind of setting. The interface holds no state and builds
 * nothing itself, so whoever implements it decides how each panel holder is created and kept.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.AirConditionThemeVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CarouselTimeVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CityVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ClickAudioVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.CopyVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventCycleVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventDateVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventNameVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.FontColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ReplacePhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.SelectPhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TemperatureVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TimbreVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TimeFormatVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH

/**
 * 定制页提供的设置面板（每种只建一个，各组件共用）。
 */
interface WidgetPanelHosts {
    fun copy(): CopyVH
    fun fontColor(): FontColorVH
    fun bg(): BgColorVH
    fun timbre(): TimbreVH
    fun transparentBg(): TransparentBgVH
    fun timeFormat(): TimeFormatVH
    /**
     * The three photo-replacement accessors share the ReplacePhotoVH type, so the type alone does
     * not tell the slots apart; a preview chooses a slot by which accessor it calls.
     */
    fun replacePhoto1(): ReplacePhotoVH
    fun replacePhoto2(): ReplacePhotoVH
    fun replacePhoto3(): ReplacePhotoVH
    /**
     * Picking a photo is a separate panel type from replacing one, so a style can offer either or
     * both.
     */
    fun selectPhoto(): SelectPhotoVH
    fun carouselTime(): CarouselTimeVH
    fun airTheme(): AirConditionThemeVH
    fun temperature(): TemperatureVH
    fun clickAudio(): ClickAudioVH
    fun eventName(): EventNameVH
    fun eventDate(): EventDateVH
    fun eventCycle(): EventCycleVH
    fun city(): CityVH
}
