/*
 * Keeps the loaded favourite component styles in favourites and the server's count in total, and
 * pages through them as the list reaches its end. loadPage derives the next page number from how
 * many styles are held and drops any it already has by resId. remove asks the server first, and
 * only on success does it drop the style and lower total. Both paths end in refresh, which redraws
 * the whole list and switches the empty text. loading keeps page requests from overlapping.
 */
package com.prirovio.fundesktopcomponent.mine.view.commonfunction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ItemMyCollectBinding
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetsFragment
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.onScrolledToEnd
import kotlinx.coroutines.Job

/**
 * 我的收藏（我的页常用功能进入，需登录）：收藏的组件样式，一页一页加载；点一个像组件页那样在定制页打开，
 * “取消收藏”把它移出列表。
 */
class MyCollectActivity : BaseActivity() {

    private val favourites = ArrayList<WidgetsBean>()
    /**
     * Paging continues only while favourites.size is below this. A removal lowers it so the check
     * stays in step.
     */
    private var total = 0
    private var loading: Job? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_my_collect)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
        emptyTv = findViewById(R.id.emptyTv)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@MyCollectActivity)
            adapter = CollectAdapter()
            // Does nothing once every style the server counts is held.
            onScrolledToEnd { if (favourites.size < total) loadPage() }
        }
        loadPage()
    }

    /** The page after the styles held; a removal shifts the server's pages, so styles already held are skipped. */
    private fun loadPage() {
        if (loading?.isActive == true) return
        // With 45 held and a PAGE_SIZE of 20, 45 / 20 = 2, so page 3 is requested. After one
        // removal from 40 held, 39 / 20 = 1 requests page 2 again, and the resId filter drops its
        // repeats.
        val pageNo = favourites.size / PAGE_SIZE + 1
        loading = callServer({
            RetrofitClient.getInstance().apiService.getCollectList(COMPONENT_TYPE, pageNo, PAGE_SIZE, APP_CODE)
        }) { page ->
            total = page?.total ?: 0
            // Each incoming style is checked against all held ones, so a page shifted by removals
            // adds only styles that are new.
            favourites.addAll(page?.list.orEmpty().filter { style -> favourites.none { it.resId == style.resId } })
            refresh()
        }
    }

    private fun remove(style: WidgetsBean) {
        val body = ApiService.CancelCollectBody(Constant.uid, style.resId, COMPONENT_TYPE)
        callServer({ RetrofitClient.getInstance().apiService.cancelCollect(body) }) {
            // The style is removed by equality. total drops with it so that size < total keeps
            // holding true only while the server has more.
            favourites.remove(style)
            total--
            refresh()
        }
    }

    private fun refresh() {
        recyclerView.adapter?.notifyDataSetChanged()
        emptyTv.visibility = if (favourites.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class CollectAdapter : RecyclerView.Adapter<CollectAdapter.ItemVH>() {
        inner class ItemVH(val binding: ItemMyCollectBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemVH(ItemMyCollectBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ItemVH, position: Int) {
            val style = favourites[position]
            holder.binding.tvName.text = style.name
            holder.binding.root.setOnClickListener {
                // The index is looked up at tap time, so removals made after binding do not point
                // the customise screen at the wrong style.
                startActivity(WidgetsFragment.customIntent(this@MyCollectActivity, favourites, favourites.indexOf(style), null))
            }
            /**
             * Captures the style, not the position, so the right item is removed even after the
             * list has shifted.
             */
            holder.binding.tvCancel.setOnClickListener { remove(style) }
        }

        override fun getItemCount() = favourites.size
    }

    private companion object {
        /** A component's type, as the home screen's component links give it. */
        const val COMPONENT_TYPE = 1
        const val APP_CODE = "qutuWallpaper"
        /**
         * Also the divisor for the next page number in loadPage.
         */
        const val PAGE_SIZE = 20
    }
}
