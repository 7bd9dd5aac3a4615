/*
 * The server-configured pay popups: position 1 on the home page, position 2 on the VIP page after a
 * cancelled or failed payment. A popup sells one product; paying for it goes through the VIP page
 * (startVipPayFromPopup hands the product over as JSON, parsePayProduct reads it back).
 */
package com.prirovio.fundesktopcomponent.mine.util

import android.app.Activity
import android.content.Intent
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.mine.UserVipActivity
import com.prirovio.fundesktopcomponent.mine.bean.PopWindowBean
import com.prirovio.fundesktopcomponent.mine.bean.VipPriceBean
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.GsonUtil
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.widget.VipPopWindowDialog

object PopupConfigHelper {

    private const val APP_CODE = "qutuWallpaper"

    /** The popup configured for [positionType], or null (none, or the server could not be reached). */
    suspend fun query(positionType: Int): PopWindowBean? = try {
        val res = RetrofitClient.getInstance().apiService
            .queryPopupConfig(positionType, APP_CODE, Constant.sourceChannel.orEmpty(), Constant.appVersion.orEmpty())
        if (res.success) res.result else null
    } catch (e: Exception) {
        L.e("PopupConfigHelper", "queryPopupConfig($positionType) failed: $e")
        null
    }

    /** A popup shows only with an id and a product that can be paid for. */
    fun canShow(bean: PopWindowBean?): Boolean =
        bean != null && bean.hasValidId() && bean.product?.let { isValidPayProduct(it) } == true

    /** triggerType 1: only when no phone-bill link was offered; 2: only when one was; otherwise always. */
    fun isTriggerMatched(bean: PopWindowBean, isH5OpenNo: Boolean): Boolean = when (bean.triggerType) {
        1 -> isH5OpenNo
        2 -> !isH5OpenNo
        else -> true
    }

    fun isValidPayProduct(product: VipPriceBean): Boolean = !product.id.isNullOrBlank() && !product.price.isNullOrBlank()

    fun parsePayProduct(json: String?): VipPriceBean? {
        if (json.isNullOrBlank()) return null
        return runCatching { GsonUtil.gson.fromJson(json, VipPriceBean::class.java) }.getOrNull()
    }

    /**
     * Shows the popup; its pay button dismisses it and hands the popup's product to [onPay]. Null
     * when the popup cannot show.
     */
    fun show(
        activity: Activity,
        bean: PopWindowBean,
        sourceFeature: String? = null,
        onPay: (VipPriceBean) -> Unit
    ): VipPopWindowDialog? {
        val product = bean.product
        if (!canShow(bean) || product == null || activity.isFinishing || activity.isDestroyed) return null
        L.e("PopupConfigHelper", "show popup ${bean.id} for $sourceFeature")
        val dialog = VipPopWindowDialog(activity, bean)
        dialog.binding.confirmTv.setOnSingleClickListener {
            dialog.dismiss()
            onPay(product)
        }
        dialog.show()
        return dialog
    }

    /** Opens the VIP page, which pays for [product] once the user is logged in. */
    fun startVipPayFromPopup(activity: Activity, product: VipPriceBean, sourceFeature: String) {
        activity.startActivity(
            Intent(activity, UserVipActivity::class.java)
                .putExtra("sourceFeature", sourceFeature)
                .putExtra("popupPayProductJson", GsonUtil.gson.toJson(product.copy(isSelected = false)))
        )
    }
}
