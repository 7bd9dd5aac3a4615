/*
 * The wallpapers tab: the catalogs of the server's wallpaper top category (static wallpapers, then
 * live wallpapers) as a row of tabs, and the selected catalog's wallpapers as a grid. A tap opens
 * the wallpaper's detail page with the catalog's list. A deep link can ask for a catalog before the
 * catalogs have arrived; it is then selected once they do. Above them, the top icons the same answer
 * lists (avatars, keyboard skins, DIY …): a tap sends the wallpaperTopIcon link for the icon's style
 * code, which the home screen routes.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseFragment
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperTopTab
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The host can pass a listener and open a catalog by id through openStaticCatalog or
 * openLiveCatalog, e.g. from a deep link.
 */
class WallpapersFragment : BaseFragment() {

    /**
     * The style codes match the styleCode of the group nodes under TOP_CATEGORY in the server's
     * catalog tree.
     */
    companion object {
        const val TOP_CATEGORY = "wallpaper_top_category"
        const val STYLE_STATIC = "static_wallpaper"
        const val STYLE_LIVE = "live_wallpaper"
        const val STYLE_TOP_ICON = "wallpaper_top_icon"
        private const val PAGE_SIZE = 30
    }

    /**
     * Told the tapped position just before the detail page starts.
     */
    interface OnWallpaperClickChangeListener {
        fun toConfigure(position: Int)
    }

    /**
     * Optional; with none set, a tap still opens the detail page.
     */
    private var wallpaperListener: OnWallpaperClickChangeListener? = null

    /** Catalogs shown as tabs, each with the style code of its group. */
    private data class Catalog(val id: String, val name: String, val styleCode: String)

    /**
     * Static catalogs first, then live ones; rebuilt only by a successful loadCatalogs.
     */
    private val catalogs = ArrayList<Catalog>()
    /**
     * The latest selection, kept even when the view is gone; answers for any other id are dropped.
     */
    private var selectedCatalogId: String? = null
    /** A catalog asked for (style code to id) before the catalogs were loaded. */
    private var pendingCatalog: Pair<String, String>? = null
    private lateinit var tabAdapter: TabAdapter
    private lateinit var coverAdapter: CoverAdapter
    private lateinit var iconAdapter: TopIconAdapter

    fun setWallpaperListener(listener: OnWallpaperClickChangeListener) {
        wallpaperListener = listener
    }

    fun openStaticCatalog(catalogId: String) = openCatalog(STYLE_STATIC, catalogId)

    fun openLiveCatalog(catalogId: String) = openCatalog(STYLE_LIVE, catalogId)

    /**
     * Both id and style must match, so an id found only in the other group counts as not loaded.
     */
    private fun openCatalog(styleCode: String, catalogId: String) {
        val catalog = catalogs.firstOrNull { it.id == catalogId && it.styleCode == styleCode }
        if (catalog == null) {
            // Not loaded yet (or unknown): kept and tried again when the catalogs arrive.
            pendingCatalog = styleCode to catalogId
            // Only the latest request is kept; an earlier pending one is overwritten.
            return
        }
        selectCatalog(catalog.id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallpaper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters exist before any data arrives, so selectCatalog can rely on tabAdapter once
        // this has run.
        tabAdapter = TabAdapter { selectCatalog(it.id) }
        iconAdapter = TopIconAdapter { openTopIcon(it) }
        // The detail page receives a copy of the grid's list and the tapped position.
        coverAdapter = CoverAdapter { list, position ->
            wallpaperListener?.toConfigure(position)
            startActivity(
                Intent(requireContext(), WallpaperDetailActivity::class.java)
                    .putExtra("currentPosition", position)
                    .putParcelableArrayListExtra("currentWallpaperList", ArrayList(list))
            )
        }
        view.findViewById<RecyclerView>(R.id.topRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = iconAdapter
        }
        view.findViewById<RecyclerView>(R.id.tabRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = tabAdapter
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Three covers per row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = coverAdapter
        }
        // Runs once per created view; a recreated view loads again.
        loadCatalogs()
    }

    private fun loadCatalogs() {
        // Tied to the view's lifecycle, so the request is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = RetrofitClient.getInstance().apiService.getSkinCategoryList(TOP_CATEGORY)
                // An unsuccessful answer leaves earlier catalogs, tabs and grid untouched.
                if (!result.success) return@launch
                catalogs.clear()
                // The outer loop fixes the order: with groups [live L, static S] from the server,
                // S's catalogs still come first. Children with a blank id are skipped.
                for (style in listOf(STYLE_STATIC, STYLE_LIVE)) {
                    result.result.childrenList.filter { it.styleCode == style }.forEach { group: WallpaperTopTab ->
                        group.childrenList.forEach { c ->
                            if (!c.id.isNullOrBlank()) catalogs.add(Catalog(c.id, c.name.orEmpty(), style))
                        }
                    }
                }
                tabAdapter.submit(catalogs)
                // The children of every top-icon group are joined into one row.
                iconAdapter.submit(result.result.childrenList.filter { it.styleCode == STYLE_TOP_ICON }.flatMap { it.childrenList })
                // The pending request is used once and cleared even if unmatched; e.g. pending
                // (live, "7") with no such catalog falls back to the first catalog.
                val pending = pendingCatalog
                pendingCatalog = null
                val first = pending?.let { p -> catalogs.firstOrNull { it.styleCode == p.first && it.id == p.second } }
                    ?: catalogs.firstOrNull()
                // With no catalogs nothing is selected and the grid keeps what it had.
                first?.let { selectCatalog(it.id) }
            } catch (e: Exception) {
                // Cancellation is passed on so the coroutine ends normally instead of being
                // logged.
                if (e is CancellationException) throw e
                L.e("WallpapersFragment", "loadCatalogs: $e")
            }
        }
    }

    /** The home screen (singleTask) takes the link in onNewIntent and opens the icon's screen. */
    private fun openTopIcon(icon: WallpaperTopTab) {
        val link = Uri.Builder().scheme("qutuwallpaper").authority("home")
            .appendQueryParameter("type", "wallpaperTopIcon")
            .appendQueryParameter("styleCode", icon.styleCode.orEmpty())
            .build()
        // Limited to this app's package, so no other app can take the link.
        startActivity(Intent(Intent.ACTION_VIEW, link).setPackage(requireContext().packageName))
    }

    /**
     * The id is recorded before the guard, so it is the selection even if no request can start
     * yet.
     */
    private fun selectCatalog(catalogId: String) {
        selectedCatalogId = catalogId
        // Without adapters or a view there is nothing to load into.
        if (!::tabAdapter.isInitialized || view == null) return
        // The setter redraws the tabs with the new one in bold.
        tabAdapter.selectedId = catalogId
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Only the first page of PAGE_SIZE (30) is ever fetched.
                val result = RetrofitClient.getInstance().apiService.getWallpaperList(catalogId, 1, PAGE_SIZE, "qutuWallpaper")
                // A later selection wins over an answer that arrives late.
                if (selectedCatalogId != catalogId) return@launch
                // An unsuccessful answer empties the grid instead of leaving the previous
                // catalog's covers.
                coverAdapter.submit(if (result.success) result.result?.records.orEmpty() else emptyList())
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                L.e("WallpapersFragment", "getWallpaperList: $e")
                // A failure clears the grid only while this catalog is still the selected one.
                if (selectedCatalogId == catalogId) coverAdapter.submit(emptyList())
            }
        }
    }

    /**
     * Tabs are plain TextViews built in code; the whole strip redraws on any change.
     */
    private class TabAdapter(private val onClick: (Catalog) -> Unit) : RecyclerView.Adapter<TabAdapter.VH>() {
        class VH(val tv: TextView) : RecyclerView.ViewHolder(tv)

        private val items = ArrayList<Catalog>()
        /**
         * Setting it redraws every tab.
         */
        var selectedId: String? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Copies the list, so later changes to the caller's list do not reach the tabs.
         */
        fun submit(list: List<Catalog>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val tv = TextView(parent.context)
            // 12 dp in pixels: at density 2.0 this is 24 px to the sides and 12 px above and
            // below.
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            tv.setPadding(pad, pad / 2, pad, pad / 2)
            tv.textSize = 15f
            return VH(tv)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.tv.text = item.name
            val selected = item.id == selectedId
            holder.tv.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            holder.tv.isSelected = selected
            holder.tv.setOnClickListener { onClick(item) }
        }
    }

    /**
     * Each icon is a label over a fixed drawable; no image is loaded for the icon itself.
     */
    private class TopIconAdapter(private val onClick: (WallpaperTopTab) -> Unit) : RecyclerView.Adapter<TopIconAdapter.VH>() {
        class VH(val tv: TextView) : RecyclerView.ViewHolder(tv)

        private val items = ArrayList<WallpaperTopTab>()

        fun submit(list: List<WallpaperTopTab>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val tv = TextView(parent.context)
            // 10 dp, e.g. 30 px at density 3.0.
            val pad = (10 * parent.resources.displayMetrics.density).toInt()
            tv.setPadding(pad, pad / 2, pad, pad / 2)
            tv.textSize = 12f
            tv.gravity = android.view.Gravity.CENTER
            // Puts the same drawable above every label.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shape_wallpaper_top_icon, 0, 0)
            return VH(tv)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.tv.text = item.name.orEmpty()
            holder.tv.setOnClickListener { onClick(item) }
        }
    }

    /** A grid of covers with names; the theme tab shows its themes with it too. */
    class CoverAdapter(private val onClick: ((List<WallpaperBean>, Int) -> Unit)?) : RecyclerView.Adapter<CoverAdapter.VH>() {
        /**
         * Expects item_home_cover to have coverIv and nameTv.
         */
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val coverIv: ImageView = view.findViewById(R.id.coverIv)
            val nameTv: TextView = view.findViewById(R.id.nameTv)
        }

        private val items = ArrayList<WallpaperBean>()

        fun submit(list: List<WallpaperBean>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_home_cover, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.nameTv.text = item.name.orEmpty()
            Glide.with(holder.coverIv).load(item.displayCoverUrl()).into(holder.coverIv)
            // Reads the position at tap time and sends a copy of the items, so a later submit does
            // not change the list the detail page gets; a null onClick makes the tap do nothing.
            holder.itemView.setOnClickListener { onClick?.invoke(items.toList(), holder.bindingAdapterPosition) }
        }
    }
}
