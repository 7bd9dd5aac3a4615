/*
 * Builds placeholder purchase notices. productNamesFromPriceList picks display names, or the
 * defaults, and buildMockList turns them into entries with masked phone numbers. Those entries
 * cycle through the prefixes, the names and the avatars. splitTwoRows then deals the entries into
 * two rows by alternating index.
 */
package com.prirovio.fundesktopcomponent.mine.bean

import com.prirovio.fundesktopcomponent.R

/**
 * 购买会员公告数据：[buildMockList] 生成占位条目（脱敏手机号、商品名与头像）。
 */
object VipPurchaseNoticeData {

    private val phonePrefixes = listOf("130", "152", "138", "186", "159", "177", "135", "188")
    /** 默认商品展示名称 */
    private val defaultProductNames = listOf("永久会员", "月会员", "联合会员", "年会员", "季会员")
    // mipmap下的头像资源数组
    private val resIntArray = intArrayOf(
        R.mipmap.ic_vip_head1, R.mipmap.ic_vip_head2, R.mipmap.ic_vip_head3,
        R.mipmap.ic_vip_head4, R.mipmap.ic_vip_head5, R.mipmap.ic_vip_head6,
        R.mipmap.ic_vip_head7, R.mipmap.ic_vip_head8, R.mipmap.ic_vip_head9,
        R.mipmap.ic_vip_head10
    )

    fun buildMockList(
        productNames: List<String> = defaultProductNames,
        count: Int = resIntArray.size
    ): List<VipPurchaseNotice> {
        // Returning early avoids a modulo by zero in productNames[i % productNames.size].
        if (productNames.isEmpty()) return emptyList()
        // Worked tails: i=0 gives "130****2701" and i=1 gives "152****2838". The factor 137 shares
        // no factor with 10000, so tails differ for the first 10000 entries.
        return (0 until count).map { i ->
            val prefix = phonePrefixes[i % phonePrefixes.size]
            // 简单生成 4 位“尾号”，保证每条不同
            val tailNum = (i * 137 + 2701) % 10000
            // The %04d format zero-pads short tails, for example 38 becomes "0038".
            val phoneMasked = prefix + "****" + String.format("%04d", tailNum)
            // Count may exceed the avatar array, so later entries get a null resId.
            VipPurchaseNotice(
                maskedPhone = phoneMasked,
                productName = productNames[i % productNames.size],
                avatarRes = if (i < resIntArray.size) resIntArray[i] else null
            )
        }
    }

    /**
     * 使用价表接口返回的 [VipPriceBean.displayName] 作购买项展示，若列表为空再退回 [defaultProductNames]
     */
    fun productNamesFromPriceList(priceList: List<VipPriceBean>): List<String> {
        val names = priceList
            .mapNotNull { it.displayName?.takeIf { s -> s.isNotBlank() } }
        return if (names.isEmpty()) defaultProductNames else names
    }

    /** 将列表拆成两行：偶数下标一行、奇数下标一行 */
    fun splitTwoRows(notices: List<VipPurchaseNotice>): Pair<List<VipPurchaseNotice>, List<VipPurchaseNotice>> {
        // [a,b,c,d,e] becomes ([a,c,e],[b,d]), so row0 is never shorter than row1.
        val row0 = notices.filterIndexed { i, _ -> i % 2 == 0 }
        val row1 = notices.filterIndexed { i, _ -> i % 2 == 1 }
        return row0 to row1
    }
}
