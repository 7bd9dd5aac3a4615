/*
 * Shows a row of image paths. Each path is decoded from disk into a thumbnail, and the entry "0"
 * shows the album icon instead. Taps are reported by adapter position to the listener given to
 * setOnItemClick, and nothing is reported if no listener is set.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.SelectPhotoItemBinding

/**
 * 已选照片一排：照片显示缩略图，"0" 为添加入口（相册图标）；点击报告位置。
 */
class SelectPhotoListAdapter(private val imagePathList: List<String>) :
    RecyclerView.Adapter<SelectPhotoListAdapter.PhotoVH>() {

    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClick(click: (Int) -> Unit) {
        onItemClick = click
    }

    class PhotoVH(val binding: SelectPhotoItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoVH =
        PhotoVH(SelectPhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PhotoVH, position: Int) {
        val path = imagePathList[position]
        if (path == "0") {
            holder.binding.ivPhoto.setImageResource(R.mipmap.album)
        } else {
            // decodeFile returns null for a missing or undecodable file, and then the image view
            // keeps whatever it showed before.
            BitmapFactory.decodeFile(path)?.let { holder.binding.ivPhoto.setImageBitmap(it) }
        }
        holder.binding.root.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time, so the index
            // stays right after items move. NO_POSITION, such as during removal, is dropped.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) onItemClick?.invoke(index)
        }
    }

    override fun getItemCount(): Int = imagePathList.size
}
