/*
 * Binds a list of WallpaperBean entries to item views, loading each cover with Glide and reporting
 * taps through onItemClickFunction by adapter position. The adapter holds the caller's list
 * itself, not a copy. WallpaperDiffCallback compares an old and a new list for DiffUtil.
 */
package com.prirovio.fundesktopcomponent.head

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemHeadListBinding
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean

class HeadListAdapter(
    private val context: Context,
    private val wallpaperList: ArrayList<WallpaperBean>,
) : RecyclerView.Adapter<HeadListAdapter.LiveWallpaperVH>() {

    /**
     * 占位颜色列表，图片加载时按位置循环显示
     */
    private val placeholderColors = arrayOf(
        R.color.list_item_color_01,
        R.color.list_item_color_02,
        R.color.list_item_color_03,
        R.color.list_item_color_04,
        R.color.list_item_color_05,
        R.color.list_item_color_06,
    )

    /**
     * 用于回传点击事件
     */
    var onItemClickFunction: ((Int) -> Unit)? = null


    override fun getItemCount(): Int {
        return wallpaperList.size
    }

    override fun onBindViewHolder(
        holder: LiveWallpaperVH,
        position: Int
    ) {

        holder.bind(position)
    }

    inner class LiveWallpaperVH(private val binding: ItemHeadListBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {

            // Placeholder colours cycle by position; for example, position 7 gives 7 % 6 = 1,
            // which is list_item_color_02. A failed load shows gray_c.
            Glide.with(context)
                .load(wallpaperList[position].displayCoverUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .error(R.color.gray_c)
                .placeholder(placeholderColors[position % placeholderColors.size])
                .into(binding.imgView)

            // Both branches set visibility because holders are recycled. Without the else branch,
            // a reused view could keep the hidden state from an earlier item. Only userRange 2
            // hides ivFree.
            if (wallpaperList[position].userRange == 2) binding.ivFree.visibility = View.GONE
            else binding.ivFree.visibility = View.VISIBLE

            // Each bind replaces the previous listener. The listener reports the position captured
            // at bind time.
            binding.imgView.setOnClickListener {
                onItemClickFunction?.invoke(position)
            }
        }

    }


    /**
     * 更新数据的 DiffUtil 回调
     */
    class WallpaperDiffCallback(
        private val oldList: List<WallpaperBean>,
        private val newList: List<WallpaperBean>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        /**
         * Identity is decided by id alone, so an entry whose other fields change still counts as
         * the same item.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Content sameness relies on WallpaperBean's equals.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LiveWallpaperVH {
        // The binding is inflated against the parent so the parent's layout params apply, with
        // attachToRoot false because RecyclerView attaches the view itself.
        return LiveWallpaperVH(ItemHeadListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun updateData(newList: List<WallpaperBean>) {
    }


}
