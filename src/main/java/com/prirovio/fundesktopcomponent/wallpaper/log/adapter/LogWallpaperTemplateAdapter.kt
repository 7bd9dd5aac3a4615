/*
 * Lists partner cards one per position, with no invite entry, and reuses the partner item layout.
 * The constructor copies the given list into the adapter's own mutable list, so later changes to
 * the caller's list do not reach it. Binding resets the check mark, the avatar and frame
 * visibility, and the name background, then fills in the name and avatar and marks the card whose
 * id equals selectedId. Setting selectedId does not redraw by itself.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemLogWallpaperPartnerBinding

/**
 * 模板列表适配器
 *
 * 功能说明：
 *  - 展示伙伴列表，并根据选择状态切换对勾选中态
 *  - 仅保留根视图点击回调，其余条目样式随伙伴信息动态填充
 */
class LogWallpaperTemplateAdapter(
    partners: List<LogWallpaperPartner> = emptyList(),
    private val onInviteClick: () -> Unit,
    private val onPartnerClick: (LogWallpaperPartner) -> Unit
) : RecyclerView.Adapter<LogWallpaperTemplateAdapter.PartnerVH>() {

    /**
     * 静态常量定义。
     *
     * @property TYPE_PARTNER ViewType 值：普通伙伴卡片。
     */
    companion object {
        /**
         * The only view type, returned for every position, so all rows share one holder pool.
         */
        private const val TYPE_PARTNER = 1
    }

    /**
     * 当前选中的伙伴 ID。
     *
     * - 为 null 时代表无选中项，选中后绑定状态会同步为选中样式。
     */
    var selectedId: String? = null

    /**
     * 伙伴数据集合，初次创建时复制一份以保持数据独立。
     */
    private val partners: MutableList<LogWallpaperPartner> = partners.toMutableList()

    /**
     * 提交新的伙伴数据集合。
     *
     * @param list 新的伙伴列表。
     */
    fun submit(list: List<LogWallpaperPartner>) {
        partners.clear()
        // Appends in place to the list the adapter already holds, so the same list object is kept
        // across submits.
        partners += list
        notifyDataSetChanged()
    }

    /**
     * 适配器项目数量。
     */
    override fun getItemCount(): Int = partners.size

    /**
     * 根据父容器创建伙伴项 ViewHolder。
     *
     * @param parent 父布局容器。
     * @param viewType 视图类型。
     * @return 构建的 [PartnerVH] 实例。
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerVH {
        val binding = ItemLogWallpaperPartnerBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PartnerVH(binding)
    }

    /**
     * 绑定伙伴视图。
     *
     * @param holder 列表项 ViewHolder。
     * @param position 当前项位置。
     */
    override fun onBindViewHolder(holder: PartnerVH, position: Int) {
        // Positions map one-to-one to partners, with no invite offset as in the partner adapter.
        holder.bindPartner(partners[position])
    }

    /**
     * 返回当前项类型，此处固定为 [TYPE_PARTNER]。
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_PARTNER
    }

    /**
     * 伙伴卡片 ViewHolder，负责根据伙伴数据调整头像、边框显示等。
     *
     * @param binding 列表项布局绑定对象。
     */
    inner class PartnerVH(private val binding: ItemLogWallpaperPartnerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定伙伴数据与点击事件。
         *
         * @param partner 伙伴实体数据。
         */
        fun bindPartner(partner: LogWallpaperPartner) {
            binding.checkedIv.visibility = View.GONE
            // Avatar and frame are forced visible on every bind, whatever state the recycled view
            // was in.
            binding.ivAvatar.visibility = View.VISIBLE
            binding.ivFrame.visibility = View.VISIBLE

            // Clears any name background. The name is shown in full, with no length limit.
            binding.tvName.background = null
            binding.tvName.text = partner.name
            binding.ivAvatar.setBackgroundColor(
                ContextCompat.getColor(binding.root.context, partner.placeholderColor)
            )
            // A null or blank URL becomes null, so no request is made and the gray color is shown
            // in place of an avatar.
            Glide.with(binding.ivAvatar)
                .load(partner.avatarUrl?.takeIf { it.isNotBlank() })
                .placeholder(R.color.gray_f3)
                .error(R.color.gray_f3)
                .centerCrop()
                .into(binding.ivAvatar)
            // The check appears only when the ids match, and only after the row is rebound.
            if (selectedId == partner.id) binding.checkedIv.visibility = View.VISIBLE
            else binding.checkedIv.visibility = View.GONE
            // The listener is reassigned on each bind, so a recycled card reports its current
            // partner.
            binding.root.setOnClickListener { onPartnerClick(partner) }
        }
    }
}
