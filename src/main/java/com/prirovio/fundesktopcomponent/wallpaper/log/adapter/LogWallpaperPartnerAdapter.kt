/*
 * Shows a list of partner avatar cards with a fixed invite card at position 0, followed by the
 * partners passed to submit. The item count adds one for the invite card, and binding subtracts
 * one to reach the partner index. Each partner card shortens the name, tints the avatar background
 * with the partner's placeholder color, loads the avatar through Glide, and shows the check mark
 * when its id equals selectedId. Clicks leave through the two constructor callbacks. Assigning
 * selectedId redraws nothing by itself, so the caller must notify the adapter afterwards.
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
 * 伙伴列表适配器
 *
 * 功能说明：
 *  - 展示伙伴头像列表，支持点击伙伴或"邀请伙伴"卡片触发回调
 *  - 选中伙伴时展示对勾标识，同屏仅允许一个选中项
 *  - 伙伴昵称最多显示 4 个字符，超出部分使用省略号替代
 *  - 头像背景使用伙伴的占位色，加载中或失败时显示默认头像
 */
class LogWallpaperPartnerAdapter(
    private val onInviteClick: () -> Unit, // “邀请伙伴”卡片点击回调
    private val onPartnerClick: (LogWallpaperPartner) -> Unit // 伙伴卡片点击回调
) : RecyclerView.Adapter<LogWallpaperPartnerAdapter.PartnerVH>() {

    /**
     * 静态常量定义。
     *
     * @property NAME_MAX_LENGTH 伙伴昵称在头像下方展示时的最大码点长度。
     * @property TYPE_INVITE ViewType 值：邀请卡片。
     * @property TYPE_PARTNER ViewType 值：普通伙伴卡片。
     */
    companion object {
        private const val NAME_MAX_LENGTH = 4
        private const val TYPE_INVITE = 0
        private const val TYPE_PARTNER = 1

        /**
         * 按照代码点数量截断字符串，超出部分使用省略号替代。
         *
         * @param max 允许的最大代码点数量。
         * @return 处理后的字符串。
         */
        private fun String.limitLength(max: Int): String {
            // Counts code points, not chars, so a surrogate-pair character counts once. A name of
            // at most four code points is returned unchanged.
            if (codePointCount(0, length) <= max) return this
            // The offset is the char index after the fourth code point, so the cut never splits a
            // surrogate pair. For example, a six-code-point name keeps its first four code points
            // and gains "...".
            val end = offsetByCodePoints(0, max)
            return substring(0, end) + "..."
        }
    }

    /**
     * 当前选中的伙伴 ID。
     *
     * - 设置为 null 时表示无选中项。
     * - 决定每行是否展示对勾。
     */
    var selectedId: String? = null

    /**
     * 伙伴数据列表，不包含首条"邀请伙伴"卡片。
     */
    private val partners = mutableListOf<LogWallpaperPartner>()

    /**
     * 提交伙伴列表。
     *
     * @param list 新的伙伴集合。
     */
    fun submit(list: List<LogWallpaperPartner>) {
        partners.clear()
        partners.addAll(list)
        // Every row is redrawn, including the invite card, because no per-item diff is computed.
        notifyDataSetChanged()
    }

    /**
     * 适配器项目数，额外加一的位置用于首个"邀请伙伴"卡片。
     */
    override fun getItemCount(): Int = partners.size + 1

    /**
     * 创建 ViewHolder。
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
     * 绑定列表项数据或交互。
     *
     * @param holder 列表项 ViewHolder。
     * @param position 当前项位置。
     */
    override fun onBindViewHolder(holder: PartnerVH, position: Int) {
        // Position 0 is always the invite card, even when partners is empty. Other positions map
        // to index position - 1, so position 3 shows partners[2].
        if (position == 0) holder.bindInvite() else {
            holder.bindPartner(partners[position - 1]) // 首项为邀请卡片，需偏移一位
        }
    }

    /**
     * 根据位置返回视图类型。
     *
     * @param position 当前位置。
     * @return [TYPE_INVITE] 或 [TYPE_PARTNER]。
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_INVITE else TYPE_PARTNER

    /**
     * 伙伴列表项 ViewHolder，处理伙伴头像、昵称及选中态。
     *
     * @param binding 列表项布局绑定对象。
     */
    inner class PartnerVH(private val binding: ItemLogWallpaperPartnerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定“邀请伙伴”卡片。
         */
        fun bindInvite() {
            // Holders are reused, so the check mark is hidden explicitly on the invite card.
            binding.checkedIv.visibility = View.GONE
            binding.ivAvatar.setImageResource(R.mipmap.img_log_wallpaper_head_invite)
            binding.tvName.text = "\uff1f\uff1f"
            binding.root.setOnClickListener { onInviteClick() }
        }

        /**
         * 绑定普通伙伴卡片及选中状态。
         *
         * @param partner 伙伴数据实体。
         */
        fun bindPartner(partner: LogWallpaperPartner) {
            binding.tvName.text = partner.name.limitLength(NAME_MAX_LENGTH)
            binding.ivAvatar.setBackgroundColor(
                ContextCompat.getColor(binding.root.context, partner.placeholderColor)
            )
            // A null or blank URL is passed to Glide as null, so no request is made and the
            // default head image is shown.
            Glide.with(binding.ivAvatar)
                .load(partner.avatarUrl?.takeIf { it.isNotBlank() })
                .placeholder(R.mipmap.ic_head_default_square)
                .error(R.mipmap.ic_head_default_square)
                .centerCrop()
                .into(binding.ivAvatar)
            // Only an id equal to selectedId shows the check. Every partner sharing that id would
            // be checked.
            if (selectedId == partner.id) binding.checkedIv.visibility = View.VISIBLE
            else binding.checkedIv.visibility = View.GONE

            // The listener is set again on each bind, so a recycled card reports the partner it
            // now shows.
            binding.root.setOnClickListener { onPartnerClick(partner) }
        }
    }
}
