/*
 * Shows a row of titles in which exactly one item, the one at currentPosition, is styled as
 * selected. The selection is expressed as the item's view type, so binding styles each row from
 * that type, while both types inflate the same layout. A tap moves currentPosition, rebinds every
 * row and then reports the new index through onItemClickChange.
 */
package com.prirovio.fundesktopcomponent.wallpaper.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemSmallTitleViewBinding
import com.prirovio.fundesktopcomponent.wallpaper.bean.TitleItem

class TitleAdapter(private val titleList: List<TitleItem>) :
    RecyclerView.Adapter<TitleAdapter.SmallTitleVH>() {
    //更改后的position
    var onItemClickChange: ((newPosition: Int) -> Unit)? = null

    /**
     * Only compared with getItemViewType's result, so any two distinct values for the two types
     * work.
     */
    private val selectedType = 1
    val normalType = 2
    /**
     * Starts at 0, so the first title is selected when the list is first shown.
     */
    var currentPosition = 0

    override fun getItemCount(): Int = titleList.size
    override fun getItemViewType(position: Int): Int {
        return if (position == currentPosition) selectedType else normalType
    }

    override fun onBindViewHolder(holder: SmallTitleVH, position: Int) {
        val type = getItemViewType(position)
        holder.bind(position, type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallTitleVH {
        val binding =
            ItemSmallTitleViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SmallTitleVH(binding)
    }

    inner class SmallTitleVH(private val binding: ItemSmallTitleViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int, type: Int) {
            binding.tvTitle.text = titleList[position].name
            binding.tvTitle.typeface =
                if (type == normalType) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
            val titleColor = if (type == normalType) R.color.black_6c else R.color.main_color
            binding.tvTitle.setTextColor(binding.root.context.getColor(titleColor))
            binding.indicator.visibility =
                if (type == normalType) View.INVISIBLE else View.VISIBLE

            // The listener captures the position from bind time, and tapping the already selected
            // item still rebinds and fires the callback.
            binding.llItem.setOnClickListener {
                currentPosition = position
                // A full rebind is needed because both the old and the new selected row change
                // type and styling.
                notifyDataSetChanged()
                onItemClickChange?.invoke(currentPosition)
            }
        }
    }
}
