/*
 * Keeps catalogs, widgets and selectedCatalogId as fragment state shared by two inner adapters.
 * onCreateView wires both lists and loads the catalogs; when they arrive, the remembered or first
 * catalog is selected and its widgets are loaded. A change of selection, by a tab tap or
 * selectCatalogById, clears the widget list and reloads it, and replies for a catalog no longer
 * selected are dropped. Tapping a widget starts WidgetCustomActivity with the whole current list
 * and then notifies the optional banner listener.
 */
package com.prirovio.fundesktopcomponent.deskComponent.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseFragment
import com.prirovio.fundesktopcomponent.databinding.FragmentWidgitBinding
import com.prirovio.fundesktopcomponent.databinding.ItemWidgetBinding
import com.prirovio.fundesktopcomponent.databinding.ItemWidgetTabBinding
import com.prirovio.fundesktopcomponent.deskComponent.bean.WidgetsBean
import com.prirovio.fundesktopcomponent.wallpaper.bean.CatalogTitle
import kotlinx.coroutines.launch

/**
 * 首页“组件”页：组件目录（服务端 catalog/v1/list，styleCode=component）与所选目录下的组件样式
 * （catalog/v1/resourceList）。点一个样式打开定制页，带上这个目录的样式列表、所点位置和目录名。
 */
class WidgetsFragment : BaseFragment() {

    /**
     * Told the tapped position after the customise screen has been started.
     */
    interface OnBannerClickChangeListener {
        fun toConfigure(position: Int)
    }

    private var binding: FragmentWidgitBinding? = null
    private var bannerListener: OnBannerClickChangeListener? = null
    private val catalogs = ArrayList<CatalogTitle>()
    private val widgets = ArrayList<WidgetsBean>()
    /**
     * May be set before catalogs load; loadCatalogs keeps it when the returned list contains that
     * id.
     */
    private var selectedCatalogId: String? = null

    fun setBannerListener(listener: OnBannerClickChangeListener) {
        bannerListener = listener
    }

    /** 切到指定目录（目录尚未加载时，加载后再选中） */
    fun selectCatalogById(catalogId: String) {
        selectedCatalogId = catalogId
        // Before the catalogs arrive only the id is stored, and loadCatalogs picks it up when the
        // list comes back.
        if (catalogs.any { it.id == catalogId }) {
            binding?.rvCatalog?.adapter?.notifyDataSetChanged()
            loadWidgets(catalogId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentWidgitBinding.inflate(inflater, container, false)
        binding = b
        b.rvCatalog.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        b.rvCatalog.adapter = CatalogAdapter()
        b.rvWidgets.layoutManager = LinearLayoutManager(requireContext())
        b.rvWidgets.adapter = WidgetAdapter()
        loadCatalogs()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun loadCatalogs() {
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching turns any thrown failure into null, which takes the same toast path as
            // an unsuccessful reply.
            val result = runCatching {
                RetrofitClient.getInstance().apiService.getDeskComponentTopList("component", APP_CODE)
            }.getOrNull()
            val list = result?.takeIf { it.success }?.result?.list
            if (list == null) {
                toast("组件目录加载失败")
                return@launch
            }
            catalogs.clear()
            catalogs.addAll(list)
            binding?.rvCatalog?.adapter?.notifyDataSetChanged()
            // Keeps the preselected id when the new list has it, otherwise takes the first
            // catalog; for example, a preselected id missing from the list falls back to the first
            // entry, and an empty list stops here with no widgets loaded.
            val selected = catalogs.firstOrNull { it.id == selectedCatalogId } ?: catalogs.firstOrNull() ?: return@launch
            selectedCatalogId = selected.id
            loadWidgets(selected.id)
        }
    }

    private fun loadWidgets(catalogId: String) {
        // The old catalog's items are cleared at once, so they are neither shown nor tapped while
        // the new ones load.
        widgets.clear()
        binding?.rvWidgets?.adapter?.notifyDataSetChanged()
        // Without a view, viewLifecycleOwner would throw, so no request is made.
        val owner = binding?.let { viewLifecycleOwner } ?: return
        owner.lifecycleScope.launch {
            val result = runCatching {
                RetrofitClient.getInstance().apiService.getWidgetsList(catalogId, 1, PAGE_SIZE, APP_CODE)
            }.getOrNull()
            // Drops a reply when the user switched catalog meanwhile, so a slow earlier request
            // cannot overwrite the newer list.
            if (selectedCatalogId != catalogId) return@launch
            val list = result?.takeIf { it.success }?.result?.list
            if (list == null) {
                toast("组件加载失败")
                return@launch
            }
            widgets.clear()
            widgets.addAll(list)
            binding?.rvWidgets?.adapter?.notifyDataSetChanged()
        }
    }

    private fun openCustom(position: Int) {
        // Null when the selected id has no loaded catalog; the intent then carries a null title.
        val catalogName = catalogs.firstOrNull { it.id == selectedCatalogId }?.name
        startActivity(customIntent(requireContext(), widgets, position, catalogName))
        bannerListener?.toConfigure(position)
    }

    private inner class CatalogAdapter : RecyclerView.Adapter<CatalogAdapter.TabVH>() {
        inner class TabVH(val binding: ItemWidgetTabBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TabVH(ItemWidgetTabBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: TabVH, position: Int) {
            val catalog = catalogs[position]
            holder.binding.tvTabName.text = catalog.name
            holder.binding.tvTabName.typeface =
                if (catalog.id == selectedCatalogId) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            holder.binding.root.setOnClickListener {
                if (catalog.id != selectedCatalogId) {
                    selectedCatalogId = catalog.id
                    // A whole-list refresh, so the old tab loses bold and the new one gains it.
                    notifyDataSetChanged()
                    loadWidgets(catalog.id)
                }
            }
        }

        override fun getItemCount() = catalogs.size
    }

    private inner class WidgetAdapter : RecyclerView.Adapter<WidgetAdapter.ItemVH>() {
        inner class ItemVH(val binding: ItemWidgetBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemVH(ItemWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ItemVH, position: Int) {
            val bean = widgets[position]
            holder.binding.tvWidgetName.text = bean.name
            /**
             * A userRange of 2 shows the VIP badge; any other value hides it.
             */
            holder.binding.ivVip.visibility = if (bean.userRange == 2) View.VISIBLE else View.GONE
            holder.binding.root.setOnClickListener {
                // The position is read at click time rather than captured at bind, since items may
                // have moved; NO_POSITION means the holder no longer maps to an item.
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) openCustom(index)
            }
        }

        override fun getItemCount() = widgets.size
    }

    companion object {
        /**
         * Sent with both the catalog and the widget list requests.
         */
        private const val APP_CODE = "qutuWallpaper"

        /** The customise screen browsing [styles] from [position]; [titleName] is the catalog they came from, if any. */
        fun customIntent(context: Context, styles: List<WidgetsBean>, position: Int, titleName: String?): Intent =
            Intent(context, WidgetCustomActivity::class.java)
                .putExtra("currentPosition", position)
                .putExtra("titleName", titleName)
                .putParcelableArrayListExtra("widgetList", ArrayList(styles))
        /**
         * loadWidgets always asks for page 1 with up to 50 items.
         */
        private const val PAGE_SIZE = 50
    }
}
