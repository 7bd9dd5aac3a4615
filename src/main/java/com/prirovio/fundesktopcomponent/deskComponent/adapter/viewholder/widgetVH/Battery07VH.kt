/*
 * Renders a battery widget preview that shows the current charge level, a charging icon and a
 * configurable background, font color and frame, all backed by the shared WidgetCustomBean. bind
 * and onPresetResourcesApplied draw the frame and background from the bean, and bindCustomVH wires
 * the font, background and transparency pickers so that each pick both updates the views and
 * writes into the bean. Battery figures are read from BatteryManager on each bind and each
 * bindCustomVH call; applyBatteryBar reads the font color back from the bean, so the colors it
 * shows follow the latest pick.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.BatteryManager
import android.view.View
import com.prirovio.fundesktopcomponent.databinding.ItemBattery07WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.FontColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

class Battery07VH(
    val context: WidgetCustomActivity,
    widgetType: String = "battery_7",
    val binding: ItemBattery07WidgetBinding
) : BaseWidgetVH(widgetType, binding.root) {

    /**
     * Cached non-blank bean image path from the last onPresetResourcesApplied call; while it is
     * set, it outranks later bean changes in bindCustomVH and in "-1" background picks.
     */
    private var presetBgImagePath: String? = null

    /**
     * Blank paths are stored as null, so only a real path turns on the preset branches.
     */
    fun onPresetResourcesApplied() {
        presetBgImagePath = getWidgetCustomBean().bgImagePath?.takeIf { it.isNotBlank() }
        applyPreviewFromCustomBean()
    }

    override fun bind() {
        super.bind()
        applyPreviewFromCustomBean()
        getBatteryInfoToShow()
    }

    fun bindCustomVH(
        fontColorVH: FontColorVH,
        bgColorVH: BgColorVH,
        transparentBgVH: TransparentBgVH
    ) {
        setBgColorVH(bgColorVH)
        setTransparentBgVH(transparentBgVH)
        getBgColorVH()?.setOnSelectedBg { selectedBg ->
            applySelectedBackground(selectedBg)
        }
        fontColorVH.setDefaultColor(getWidgetCustomBean().fontColor)

        // Three background cases, in priority order: cached preset image, then the bean's image
        // path, then plain color. In the preset case the picker is told there is no image and
        // white is current.
        if (!presetBgImagePath.isNullOrBlank()) {
            applyPresetBackgroundImage(presetBgImagePath!!)
            bgColorVH.setCurrentBgImagePath(null)
            bgColorVH.setCurrentBgColor(Color.WHITE)
        } else if (!getWidgetCustomBean().bgImagePath.isNullOrBlank()) {
            setBgImage(getWidgetCustomBean().bgImagePath!!, binding.ivBgImg)
            bgColorVH.setCurrentBgImagePath(getWidgetCustomBean().bgImagePath!!)
            bgColorVH.updateImgBg(getWidgetCustomBean().bgImagePath!!)
            bgColorVH.setCurrentBgColor(getWidgetCustomBean().bgColor)
        } else {
            bgColorVH.setCurrentBgImagePath(null)
            bgColorVH.setCurrentBgColor(getWidgetCustomBean().bgColor)
            // A color of 0 or white is recorded in the picker but not painted onto the image view.
            if (getWidgetCustomBean().bgColor != 0 && getWidgetCustomBean().bgColor != Color.WHITE) {
                setBgSelectedColor(binding.ivBgImg, getWidgetCustomBean().bgColor)
            }
        }
        transparentBgVH.setDefaultCheck(getWidgetCustomBean().isBgTransparent)
        // Reusing and clearing the list keeps repeated bindCustomVH calls from adding the same
        // pickers twice.
        if (getViewHolderList() == null) {
            setViewHolderList(arrayListOf())
        } else {
            getViewHolderList()?.clear()
        }
        getViewHolderList()?.add(fontColorVH)
        getViewHolderList()?.add(bgColorVH)
        getViewHolderList()?.add(transparentBgVH)
        fontColorVH.setOnSelectedTextColor { color ->
            if (color == Color.WHITE) {
                // A white pick is swapped for the same fixed color that initDefaultConfig sets, so
                // this picker never makes the text white.
                setFontColor(colorInt = Color.parseColor("#242933"))
            } else {
                setFontColor(color)
            }
        }
        transparentBgVH.setTransparentBgChange { isTransparent ->
            isTransparentBg(isTransparent, binding.ivBgImg)
        }
        // Redrawing the battery here also reapplies the bean font color to the value text.
        getBatteryInfoToShow()
    }

    fun setFontColor(colorInt: Int) {
        binding.tvBatteryValue.setTextColor(colorInt)
        getWidgetCustomBean().fontColor = colorInt
    }

    override fun initDefaultConfig(widgetCustomBean: WidgetCustomBean) {
        widgetCustomBean.fontColor = Color.parseColor("#242933")
        // With an image path the color is 0, which the color-only branch of bindCustomVH then
        // leaves unpainted.
        if (!widgetCustomBean.bgImagePath.isNullOrBlank()) {
            widgetCustomBean.bgColor = 0
        } else {
            widgetCustomBean.bgColor = Color.parseColor("#FFE13C")
        }
    }

    private fun applySelectedBackground(selectedBg: String) {
        // A "-1" pick restores the cached preset image, if one exists; any other value falls back
        // to setSelectedBgByDefaultColor with the fixed default color.
        if (selectedBg == "-1" && !presetBgImagePath.isNullOrBlank()) {
            applyPresetBackgroundImage(presetBgImagePath!!)
        } else {
            setSelectedBgByDefaultColor(context, selectedBg, "#FFE13C", binding.ivBgImg)
        }
    }

    /**
     * The picker is detached only while setBgImage runs and is then reattached, so setBgImage sees
     * no picker during the call.
     */
    private fun applyPresetBackgroundImage(path: String) {
        val currentBgColorVH = getBgColorVH()
        setBgColorVH(null)
        setBgImage(path, binding.ivBgImg)
        setBgColorVH(currentBgColorVH)
    }

    private fun applyPreviewFromCustomBean() {
        // Resource slot 147 holds the frame image
        getWidgetCustomBean().resourceImgPathMap?.get(147)?.takeIf { it.isNotBlank() }?.let {
            // A decode that yields null leaves the current frame image unchanged.
            BitmapFactory.decodeFile(it)?.let { bitmap ->
                binding.ivFrame.setImageBitmap(bitmap)
            }
        }

        (presetBgImagePath?.takeIf { it.isNotBlank() }
            ?: getWidgetCustomBean().bgImagePath?.takeIf { it.isNotBlank() })?.let {
            applyPresetBackgroundImage(it)
        }
    }

    fun getBatteryInfoToShow() {
        // With no battery service, the views keep whatever they last showed.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager? ?: return
        val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
        // A full battery counts as charging, so the charging icon stays visible at 100% while the
        // device is still on power.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
        applyBatteryBar(batteryLevel, isCharging)
    }

    private fun applyBatteryBar(batteryLevel: Int, isCharging: Boolean) {
        // The threshold is inclusive: level 20 shows the red bar and 21 shows the green one.
        val isLowBattery = batteryLevel <= 20
        binding.progressBarValueRed.visibility = if (isLowBattery) View.VISIBLE else View.GONE
        binding.progressBarValueGreen.visibility = if (isLowBattery) View.GONE else View.VISIBLE
        // Both bars always get the level, so the hidden bar is already current when visibility
        // flips.
        binding.progressBarValueRed.progress = batteryLevel
        binding.progressBarValueGreen.progress = batteryLevel
        binding.tvBatteryValue.text = batteryLevel.toString() + "%"
        binding.tvBatteryValue.setTextColor(getWidgetCustomBean().fontColor)
        binding.ivCharging.visibility = if (isCharging) View.VISIBLE else View.GONE
    }
}
