/*
 * Serves a fixed list of panels that are already built. onCreateViewHolder hands back the panel at
 * that index instead of inflating a view, and onBindViewHolder refreshes it through bind() each
 * time it is shown.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

/**
 * 显示一组预先建好的设置面板：每个位置一种 viewType，直接交回那个面板，显示时调用它的 bind()。
 */
class BaseAdapter(private val viewHolderList: List<BaseViewHolder>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The view type is the position, so onCreateViewHolder gets the position as viewType and
     * indexes the list directly.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = viewHolderList[viewType]
        // 同一面板被上一个组件的列表用过时，先从旧父布局取下
        (holder.itemView.parent as? ViewGroup)?.removeView(holder.itemView)
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Keeps RecyclerView from putting this shared, prebuilt holder into its recycled pool.
        holder.setIsRecyclable(false)
        holder.bind()
    }

    override fun getItemCount(): Int = viewHolderList.size
}
