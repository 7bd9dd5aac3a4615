/*
 * Keeps an owned ArrayList of work records and draws each one as a DIY card or a LOG card, chosen
 * per position in getItemViewType and matched again in onBindViewHolder by holder class. Both
 * cards share bindCover, which picks the cover source through resolveCover and a Glide caching
 * policy by record type. The LOG card also shows up to two member avatars and a tag for the record
 * whose id matches the desktop canvas id. That id is read only in submitList, so appendList and
 * removeById keep using the last snapshot. Clicks go to the nullable callbacks and do nothing
 * until the caller sets them.
 */
package com.prirovio.fundesktopcomponent.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemLogWorkBinding
import com.prirovio.fundesktopcomponent.databinding.ItemMyWorkBinding
import com.prirovio.fundesktopcomponent.mine.bean.MyWorkRecord
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperApplyTracker
import java.io.File

/**
 * 「我的创作」列表：DIY 与 LOG 两种样式。
 * 封面用 Glide 加载，加载中按位置循环使用占位色。
 *
 * 数据源为内部 `workList`，使用 [submitList] / [appendList] / [removeById] 维护。
 */
class MyWorkAdapter(
    private val context: Context,
    private val workList: ArrayList<MyWorkRecord> = arrayListOf(),
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 点击作品卡片时触发 */
    var onItemClick: ((MyWorkRecord) -> Unit)? = null

    /** 点击删除图标时触发 */
    var onDeleteClick: ((MyWorkRecord) -> Unit)? = null

    /** 封面占位色，按位置循环使用 */
    private val placeholderColors = arrayOf(
        R.color.list_item_color_01, R.color.list_item_color_02, R.color.list_item_color_03,
        R.color.list_item_color_04, R.color.list_item_color_05, R.color.list_item_color_06,
    )

    /** 桌面画布 id 快照；在 [submitList] 时写入 */
    private var desktopCanvasId: String = ""

    /**
     * The view type depends only on the record's type, so every non-LOG record uses the DIY
     * layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (workList[position].type == MyWorkRecord.WorkType.LOG) TYPE_LOG else TYPE_DIY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_LOG) {
            LogWorkVH(ItemLogWorkBinding.inflate(inflater, parent, false))
        } else {
            DiyWorkVH(ItemMyWorkBinding.inflate(inflater, parent, false))
        }
    }

    override fun getItemCount(): Int = workList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = workList[position]
        when (holder) {
            is DiyWorkVH -> holder.bind(item, position)
            is LogWorkVH -> holder.bind(item, position)
        }
    }

    /** 全量替换列表 */
    fun submitList(newList: List<MyWorkRecord>) {
        // The snapshot is read before the full rebind, so every LOG card compares against the new
        // value.
        desktopCanvasId = LogWallpaperApplyTracker.desktopCanvasId(context)
        workList.clear()
        workList.addAll(newList)
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    /** 追加并增量通知 */
    fun appendList(more: List<MyWorkRecord>) {
        if (more.isEmpty()) return
        // The old size is the index of the first appended item; for example, 10 existing records
        // plus 5 new ones notifies positions 10 to 14.
        val start = workList.size
        workList.addAll(more)
        notifyItemRangeInserted(start, more.size)
    }

    /** 按 id 移除一项并增量通知 */
    fun removeById(id: String) {
        // Only the first record with this id is removed; an unknown id leaves both the list and
        // the view untouched.
        val pos = workList.indexOfFirst { it.id == id }
        if (pos < 0) return
        workList.removeAt(pos)
        notifyItemRemoved(pos)
    }

    // ── DIY 样式 VH ──────────────────────────────────────────────
    inner class DiyWorkVH(
        private val binding: ItemMyWorkBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MyWorkRecord, position: Int) {
            binding.tvTag.text = item.type.tag
            binding.tvTitle.text = item.title
            // Set on every bind because holders are recycled; the DIY card always offers deletion.
            binding.ivDelete.visibility = View.VISIBLE

            bindCover(binding.imgCover, item, position, isLog = false)
            binding.root.setOnClickListener {
                onItemClick?.invoke(item)
            }
            binding.ivDelete.setOnClickListener { onDeleteClick?.invoke(item) }
        }
    }

    // ── LOG 样式 VH ──────────────────────────────────────────────
    inner class LogWorkVH(
        private val binding: ItemLogWorkBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MyWorkRecord, position: Int) {
            binding.tvTitle.text = item.title
            // role 为 1 时才显示删除图标
            binding.ivDelete.visibility =
                if (item.role == 1) View.VISIBLE else View.GONE

            // 与当前桌面画布 id 一致时显示桌面标签
            val showUsing = desktopCanvasId.isNotEmpty() && item.id == desktopCanvasId
            binding.tvDesktopTag.visibility = if (showUsing) View.VISIBLE else View.GONE

            bindCover(binding.imgCover, item, position, isLog = true)

            // A null avatar list behaves like an empty one, and getOrNull returns null past the
            // end, so a record with one member shows the first avatar and hides the second.
            val members = item.memberAvatars.orEmpty()
            bindMemberAvatar(binding.memberAvatar1Iv, members.getOrNull(0))
            bindMemberAvatar(binding.memberAvatar2Iv, members.getOrNull(1))

            binding.root.setOnClickListener { onItemClick?.invoke(item) }
            binding.ivDelete.setOnClickListener { onDeleteClick?.invoke(item) }
        }
    }

    /**
     * 将封面填入 ImageView：本地 path > URL > 占位色块。
     */
    private fun bindCover(imageView: ImageView, item: MyWorkRecord, position: Int, isLog: Boolean) {
        val data = resolveCover(item)
        // The placeholder colour cycles by position modulo six, so position 7 gets
        // list_item_color_02. On failure, a LOG card shows a no-image picture and a DIY card shows
        // a gray colour.
        val glideBuilder = Glide.with(context)
            .load(data)
            .placeholder(placeholderColors[position % placeholderColors.size])
            .error(if (isLog) R.mipmap.img_log_wallpaper_no_image else R.color.gray_c)
            .centerCrop()

        // The cache policy follows item.type: LOG covers use full disk caching, while other covers
        // bypass both disk and memory cache and are keyed by an id_savedAt signature.
        if (item.type == MyWorkRecord.WorkType.LOG) {
            // LOG 封面使用 ALL 磁盘缓存
            glideBuilder
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        } else {
            // DIY 封面不走磁盘与内存缓存；签名为 id + savedAt，savedAt 变化时旧缓存失效
            glideBuilder
                .signature(ObjectKey("${item.id}_${item.savedAt}"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView)
        }
    }

    /**
     * 加载成员头像：url 为 null 时隐藏；空白时用默认头像，否则加载 url。
     */
    private fun bindMemberAvatar(avatarIv: ImageView, url: String?) {
        if (url == null) {
            avatarIv.visibility = View.GONE
            return
        }
        // Visibility is restored here because a recycled view may have been hidden by an earlier
        // bind.
        avatarIv.visibility = View.VISIBLE
        val source: Any = if (url.isNotBlank()) url else R.mipmap.ic_head_default
        Glide.with(avatarIv).load(source)
            .placeholder(R.mipmap.ic_head_default)
            .centerCrop()
            .into(avatarIv)
    }

    /** 优先使用本地文件路径，其次 URL，最后空 */
    private fun resolveCover(item: MyWorkRecord): Any? {
        // A local path is used only when the file exists; otherwise coverPath is treated as a URL
        // when it starts with http, and anything else returns null, which leaves the cover to
        // Glide's placeholder and error handling.
        if (item.coverPath.isNotEmpty() && File(item.coverPath).exists()) {
            return item.coverPath
        }
        return if (item.coverPath.startsWith("http")) item.coverPath else null
    }

    companion object {
        /**
         * These values are returned by getItemViewType and checked in onCreateViewHolder; any
         * value other than TYPE_LOG inflates the DIY layout.
         */
        private const val TYPE_DIY = 0
        private const val TYPE_LOG = 1
    }
}
