package com.prirovio.fundesktopcomponent.ad.csj

import com.prirovio.fundesktopcomponent.ad.AdResponse
import com.prirovio.fundesktopcomponent.ad.AdScene
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.L
import kotlinx.coroutines.CancellationException

/** The placement of the mine tab's bottom feed ad, asked of the server (adAccess/request). */
object MineBottomAdStore {

    /** A CSJ placement: the server's placement id and the CSJ code id it maps to. */
    data class Placement(val placementAdId: String, val codeId: String?, val response: AdResponse)

    /** The placement when the server fills this scene with CSJ, else null. */
    suspend fun fetchPlacement(): Placement? = try {
        val result = RetrofitClient.getInstance().apiService.getAdInfo(
            ApiService.GetAdInfoBody(
                uid = Constant.uid,
                adScene = AdScene.MINE_BOTTOM_LIST_AD.value,
                adType = "feed",
                userScope = if (UserInfoCache.isVip()) "vip" else "normal"
            )
        )
        val resp = result.result
        if (result.success && resp != null && resp.providerCode.equals("csj", ignoreCase = true) && !resp.placementId.isNullOrBlank()) {
            Placement(resp.placementId, resp.placementId, resp)
        } else {
            null
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        L.e("MineBottomAdStore", "fetchPlacement: $e")
        null
    }

    fun codeIdOf(placement: Placement?): String? = placement?.codeId
}
