/*
 * Drives the preview of one anniversary widget and connects it to the editing panels that change
 * it. bindCustomVH seeds each panel from widgetCustomBean and keeps the panels in viewHolderList.
 * It also registers callbacks that redraw the preview and write the user's choices back into the
 * bean. bind redraws the background and refreshes the event-name panel from that same bean, so the
 * bean is the state shared by the preview, the panels and any later save. initDefaultConfig
 * supplies the starting values that make the background fall back to the bundled image.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.graphics.Color
import android.util.Log
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemAnniversary01WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventDateVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.EventNameVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.FontColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.component.Anniversary01Widget
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.util.getDaysBetweenDates
import com.prirovio.fundesktopcomponent.widget.MyToast

class Anniversary01VH(
    val context: WidgetCustomActivity,
    widgetType: String = "026",
    val binding: ItemAnniversary01WidgetBinding
) : BaseWidgetVH(widgetType, binding.root) {

    override fun bind() {
        super.bind()
        // Background precedence: a non-empty image path wins, a bgColor of 0 means the bundled
        // image, and any other value is drawn as a solid color.
        if (!widgetCustomBean.bgImagePath.isNullOrEmpty()) {
            setBgImage(widgetCustomBean.bgImagePath!!, binding.ivBgImg)
        } else if (widgetCustomBean.bgColor == 0) {
            setBgImageByDefaultImgRes(context, R.mipmap.bg_marry_01, binding.ivBgImg)
        } else {
            setBgSelectedColor(binding.ivBgImg, widgetCustomBean.bgColor)
        }
        binding.tvEventName.text = (widgetCustomBean.copy ?: "").ifEmpty { Anniversary01Widget.DEFAULT_EVENT_NAME } + "已经"
        eventNameVH?.maxLength = 6
        eventNameVH?.defaultText = widgetCustomBean.copy ?: ""
        // eventNameVH is only assigned in bindCustomVH, so before that call this refresh is
        // skipped.
        eventNameVH?.bind()
    }

    fun bindCustomVH(
        eventNameVH: EventNameVH,
        eventDateVH: EventDateVH,
        fontColorVH: FontColorVH,
        bgColorVH: BgColorVH,
        transparentBgVH: TransparentBgVH
    ) {
        if (!widgetCustomBean.bgImagePath.isNullOrEmpty()) {
            setBgImage(widgetCustomBean.bgImagePath!!, binding.ivBgImg)
        } else if (widgetCustomBean.bgColor == 0) {
            setBgImageByDefaultImgRes(context, R.mipmap.bg_marry_01, binding.ivBgImg)
        } else {
            setBgSelectedColor(binding.ivBgImg, widgetCustomBean.bgColor)
        }
        // The title only takes the bean's copy when it is non-empty; otherwise the text already in
        // the layout stays.
        if (widgetCustomBean.copy != null && widgetCustomBean.copy!!.isNotEmpty()) {
            binding.tvEventName.text = widgetCustomBean.copy + "已经"
        }
        eventNameVH.maxLength = 6
        eventNameVH.defaultText = widgetCustomBean.copy ?: ""
        this.eventNameVH = eventNameVH

        eventDateVH.defaultDateStr = widgetCustomBean.date
        eventDateVH.justShowBefore = true
        eventDateVH.justShowAfter = false
        eventDateVH.isContentSelectDay = widgetCustomBean.isContentSelectDay
        fontColorVH.defaultColor = widgetCustomBean.fontColor
        bgColorVH.currentBgColor = widgetCustomBean.bgColor
        bgColorVH.currentBgImagePath = widgetCustomBean.bgImagePath
        this.bgColorVH = bgColorVH
        transparentBgVH.defaultCheck = widgetCustomBean.isBgTransparent
        this.transparentBgVH = transparentBgVH
        // Clearing instead of reallocating keeps the same list object when bindCustomVH runs
        // again, and stops the five panels from being added twice.
        if (viewHolderList == null) {
            viewHolderList = arrayListOf()
        } else {
            viewHolderList?.clear()
        }
        viewHolderList?.add(eventNameVH)
        viewHolderList?.add(eventDateVH)
        viewHolderList?.add(fontColorVH)
        viewHolderList?.add(bgColorVH)
        viewHolderList?.add(transparentBgVH)
        eventNameVH.copyChange = {
            binding.tvEventName.text = it.ifEmpty { Anniversary01Widget.DEFAULT_EVENT_NAME } + "已经"
            widgetCustomBean.copy = it
        }
        // The label shows the lunar string when that is requested, but the day count and the
        // stored date always use the gregorian string.
        eventDateVH.selectDate = { isLunarDate,gregorianDate, lunarDateStr, isContentSelectDay ->
            if (isLunarDate) {
                binding.tvEventDate.text = lunarDateStr
            } else {
                binding.tvEventDate.text = gregorianDate
            }
            try {
                var dayCount = 0
                // Counting the chosen day itself adds one: if getDaysBetweenDates gives 10, the
                // widget shows 11.
                dayCount = if (isContentSelectDay) {
                    getDaysBetweenDates(gregorianDate) + 1
                } else{
                    getDaysBetweenDates(gregorianDate)
                }
                binding.tvDayCount.text = dayCount.toString()
                // The bean is updated only after the count succeeds, so a date that makes the
                // calculation throw leaves the stored date and flags unchanged.
                widgetCustomBean.date = gregorianDate
                widgetCustomBean.isContentSelectDay = isContentSelectDay
                widgetCustomBean.lunarDate = isLunarDate
                eventDateVH.defaultDateStr = widgetCustomBean.date
            } catch (e: Throwable) {
                binding.tvDayCount.text = "— —"
                MyToast(context, "计算天数出错").show()
            }
        }
        fontColorVH.onSelectedTextColor = {
            if (it == -1) {
                binding.tvDayCount.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvEventName.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvEventDate.setTextColor(Color.parseColor("#FFFFFF"))
                binding.tvDay.setTextColor(Color.parseColor("#FFFFFF"))
                widgetCustomBean.fontColor = Color.parseColor("#FFFFFF")
            } else {
                Log.e(TAG, "initCustomItem: $it",)
                binding.tvDayCount.setTextColor(it)
                binding.tvEventName.setTextColor(it)
                binding.tvEventDate.setTextColor(it)
                binding.tvDay.setTextColor(it)
                widgetCustomBean.fontColor = it
            }
        }
        // Background choices go through setSelectedBgByDefaultImage with the same bundled image
        // that bind uses as its default.
        bgColorVH.onSelectedBg = {
            setSelectedBgByDefaultImage(context, it, R.mipmap.bg_marry_01, binding.ivBgImg)
        }
        transparentBgVH.transparentBgChange = {
            isTransparentBg(it, binding.ivBgImg)
        }
    }

    override fun initDefaultConfig(widgetCustomBean: WidgetCustomBean) {
        // A bgColor of 0 with no image path sends bind and bindCustomVH down the default-image
        // branch.
        widgetCustomBean.copy = "我们结婚"
        widgetCustomBean.fontColor = Color.parseColor("#FFFFFF")
        widgetCustomBean.bgColor = 0
        widgetCustomBean.bgImagePath = null
    }
}
