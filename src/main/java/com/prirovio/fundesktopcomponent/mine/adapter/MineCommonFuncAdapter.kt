/*
 * Shows a fixed set of shortcut entries, one TextView per row with the icon drawn above the text.
 * Each row's label comes from a string resource or a literal title. Tapping a row hands its Item
 * back through onItemClick. The list is given once at construction and has no update methods, so a
 * new set of entries needs a new adapter.
 */
package com.prirovio.fundesktopcomponent.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemMineCommonFuncBinding

/**
 * 「常用功能」入口列表。
 */
class MineCommonFuncAdapter(
    private val items: List<Item>,
    private val onItemClick: (Item) -> Unit,
) : RecyclerView.Adapter<MineCommonFuncAdapter.ViewHolder>() {

    /** 单个入口。iconRes 为 0 时不显示图标。 */
    data class Item(
        val type: Type,
        val iconRes: Int,
        val titleRes: Int? = null,
        val title: String? = null,
    )

    enum class Type {
        WORK, WIDGETS, COLLECT, SKIN, FRIEND, PHONE_SERVICE,
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMineCommonFuncBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvFunc.apply {
            // Only the top slot gets a drawable; passing 0 leaves a slot empty, and an iconRes of
            // 0 leaves the row without an icon.
            setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
            // titleRes takes priority over title, and the text is empty when both are null; for
            // example, SKIN has no titleRes, so its literal title is shown.
            text = item.titleRes?.let { context.getString(it) } ?: item.title ?: ""
            setOnClickListener { onItemClick(item) }
        }
    }

    inner class ViewHolder(val binding: ItemMineCommonFuncBinding)
        : RecyclerView.ViewHolder(binding.root)

    companion object {
        /** 默认入口。 */
        fun defaultItems(): List<Item> = listOf(
            Item(Type.WORK, R.mipmap.ic_user_my_work, titleRes = R.string.my_work),
            Item(Type.WIDGETS, R.mipmap.my_widget, titleRes = R.string.my_widgets),
            Item(Type.COLLECT, R.mipmap.my_collection, titleRes = R.string.my_collect),
            Item(Type.SKIN, R.mipmap.ic_user_skin, title = "我的皮肤"),
            Item(Type.FRIEND, R.mipmap.ic_mine_friend, title = "我的好友"),
            Item(Type.PHONE_SERVICE, R.mipmap.ic_user_phone_service, title = "电话客服"),
        )
    }
}
