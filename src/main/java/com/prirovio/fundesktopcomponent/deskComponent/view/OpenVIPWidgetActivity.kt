/*
 * Reads the widget id from the launching intent, finds the saved widget with that id in
 * CacheConfig's list, and fills the title and tip from its name, with generic text when none
 * matches. When the saved bean has a city code, one weather layout is inflated into flWidget and
 * bound after its first layout. The open-VIP button hands off to OpenVipTypeHelper, which may call
 * back to show OpenVipDialog.
 */
package com.prirovio.fundesktopcomponent.deskComponent.view

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.base.SourceFeature
import com.prirovio.fundesktopcomponent.databinding.ActivityOpenVipWidgetBinding
import com.prirovio.fundesktopcomponent.databinding.ItemWeatherBig05WidgetBinding
import com.prirovio.fundesktopcomponent.databinding.ItemWeatherSmall04WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.mine.OpenVipDialog
import com.prirovio.fundesktopcomponent.mine.OpenVipTypeHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * 会员组件已过期：点了桌面上盖着过期遮罩的组件后打开（EXTRA_APPWIDGET_ID），说明原因并可去开通会员；
 * 天气组件（034/035）同时预览所选城市的天气。
 */
class OpenVIPWidgetActivity : BaseActivity() {

    private lateinit var binding: ActivityOpenVipWidgetBinding

    /** 这个页面本身（天气预览的绑定函数从这里取 context）。 */
    val context: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOpenVipWidgetBinding.inflate(mLayoutInflater)
        setContentView(binding.root)
        binding.toolbar.setOnLeftClick { finish() }
        // The extra is read as Serializable and cast; a missing or non-Int value becomes
        // INVALID_APPWIDGET_ID, so the lookup below finds a bean only if one was saved with that
        // id.
        val appWidgetId = (intent.getSerializableExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) as? Int)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val bean = CacheConfig.readWidgetList(this).firstOrNull { it.widgetId == appWidgetId }
        binding.toolbar.setTitleText(bean?.widgetName ?: "会员组件")
        binding.tvTip.text = "“${bean?.widgetName ?: "该组件"}”是会员组件，会员已过期，开通会员后桌面上的组件即可继续使用。"
        // Only beans with a city code get a preview; any other bean shows just the tip.
        if (bean?.citycode != null) showWeatherPreview(bean)
        binding.llOpenVip.setOnClickListener {
            OpenVipTypeHelper(lifecycleScope).jumpToOpenVipActivity(
                this,
                SourceFeature.VIP_COMPONENT.value,
                object : OpenVipTypeHelper.OnOpenVipCallBack {
                    override fun onOpenVipDialog() {
                        super.onOpenVipDialog()
                        OpenVipDialog(SourceFeature.VIP_COMPONENT.value).show(supportFragmentManager, "OpenVipDialog")
                    }
                })
        }
    }

    private fun showWeatherPreview(bean: WidgetCustomBean) {
        // bindWeatherSmall04 and bindWeatherBig05 are handed the bean inside an ObjectRef holder.
        val widgetCustomBean = Ref.ObjectRef<WidgetCustomBean>().apply { element = bean }
        when (bean.widgetType) {
            // doOnLayout defers binding until the inflated preview has been laid out, and
            // lifecycleScope cancels the bind with the activity; widget types other than these two
            // inflate nothing.
            WidgetConfig.Weather_Small_04 -> ItemWeatherSmall04WidgetBinding.inflate(mLayoutInflater, binding.flWidget, true).let { preview ->
                preview.root.doOnLayout { lifecycleScope.launch { bindWeatherSmall04(widgetCustomBean, preview) } }
            }
            WidgetConfig.Weather_Big_05 -> ItemWeatherBig05WidgetBinding.inflate(mLayoutInflater, binding.flWidget, true).let { preview ->
                preview.root.doOnLayout { lifecycleScope.launch { bindWeatherBig05(widgetCustomBean, preview) } }
            }
        }
    }
}
