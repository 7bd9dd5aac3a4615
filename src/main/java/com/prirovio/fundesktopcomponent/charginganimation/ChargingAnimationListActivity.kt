/*
 * The charging animation list of the wallpaper top icons: the server's charging effects (cover and
 * name) in two columns, loaded page by page. Nothing applies an effect yet, so a tap does nothing.
 */
package com.prirovio.fundesktopcomponent.charginganimation

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.charginganimation.bean.ChargingEffectBean
import com.prirovio.fundesktopcomponent.keyboardskin.ui.KeyboardSkinAdapter
import com.prirovio.fundesktopcomponent.util.onScrolledToEnd
import kotlinx.coroutines.Job

class ChargingAnimationListActivity : BaseActivity() {

    private val effects = ArrayList<ChargingEffectBean>()
    private val adapter = KeyboardSkinAdapter(effects, ChargingEffectBean::coverUrl, ChargingEffectBean::name)
    private var total = 0
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_animation_list)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "充电动画"
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@ChargingAnimationListActivity, 2)
            adapter = this@ChargingAnimationListActivity.adapter
            onScrolledToEnd { if (effects.size < total) loadPage() }
        }
        loadPage()
    }

    private fun loadPage() {
        if (loadJob?.isActive == true) return
        val pageNum = effects.size / PAGE_SIZE + 1
        loadJob = callServer({
            RetrofitClient.getInstance().apiService.getChargingEffectList(RES_TYPE_EFFECT, pageNum, PAGE_SIZE, APP_CODE)
        }) { page ->
            total = page?.total ?: 0
            effects.addAll(page?.records.orEmpty())
            adapter.notifyDataSetChanged()
        }
    }

    private companion object {
        /** The resType the server keeps charging effects under (sounds and sound packs have their own). */
        const val RES_TYPE_EFFECT = 1
        const val APP_CODE = "qutuWallpaper"
        const val PAGE_SIZE = 20
    }
}
