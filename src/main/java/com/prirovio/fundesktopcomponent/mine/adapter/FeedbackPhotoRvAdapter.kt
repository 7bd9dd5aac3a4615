/*
 * Draws the shared list and only reports taps. Add and delete send the holder's current position
 * to the listener given through setListener. The page then changes the list and redraws, so the
 * empty add entry must stay at index 0.
 */
package com.prirovio.fundesktopcomponent.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.databinding.ItemFeedbackPhotoBinding
import com.prirovio.fundesktopcomponent.mine.util.FileMediaTypeHelper
import java.io.File

/**
 * 反馈附件网格：位置 0 是「添加」格（列表里的空串），其后为已选文件；满 9 个后隐藏添加格。
 * 与页面共用同一个 list，增删由页面完成后 notifyDataSetChanged。
 */
class FeedbackPhotoRvAdapter(
    private val context: Context,
    private val list: MutableList<String>,
) : RecyclerView.Adapter<FeedbackPhotoRvAdapter.ViewHolder>() {

    interface OnItemClickChangeListener {
        fun onDeletePhoto(position: Int)
        fun onAddPhoto(position: Int)
    }

    /**
     * Null until setListener is called; taps do nothing before that.
     */
    private var listener: OnItemClickChangeListener? = null

    fun setListener(listener: OnItemClickChangeListener) {
        this.listener = listener
    }

    class ViewHolder(val binding: ItemFeedbackPhotoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemFeedbackPhotoBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = list[position]
        val b = holder.binding
        if (path.isEmpty()) {
            // 添加格：已选满 9 个时不再显示
            val full = list.size - 1 >= MAX_COUNT
            b.root.isVisible = !full
            b.addIv.isVisible = true
            b.photoIv.isVisible = false
            b.videoIv.isVisible = false
            b.deleteIv.isVisible = false
            // The position is read at tap time, not bind time, so it reflects list changes made
            // since binding.
            b.addIv.setOnClickListener { listener?.onAddPhoto(holder.bindingAdapterPosition) }
        } else {
            b.root.isVisible = true
            b.addIv.isVisible = false
            b.photoIv.isVisible = true
            // The video badge depends only on a known video extension; Glide still loads a
            // thumbnail from the file either way.
            b.videoIv.isVisible = FileMediaTypeHelper.isVideo(path)
            b.deleteIv.isVisible = true
            Glide.with(context).load(File(path)).centerCrop().into(b.photoIv)
            b.deleteIv.setOnClickListener {
                val pos = holder.bindingAdapterPosition
                // pos > 0 skips the add cell at 0 and NO_POSITION (-1).
                if (pos > 0) listener?.onDeletePhoto(pos)
            }
        }
    }

    companion object {
        const val MAX_COUNT = 9
    }
}
