/*
 * Shows a horizontal strip of selected image paths that always ends with a "0" entry, and a count
 * of the real paths beside it. bind creates the adapter over this same list object.
 * resetUserPhotos, updateImageList and item clicks then change the list in place and refresh both
 * the adapter and the count.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.databinding.CustomItemSelectPhotoBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.SelectPhotoListAdapter
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder

class SelectPhotoVH(val context: Context, var binding: CustomItemSelectPhotoBinding) : BaseViewHolder(binding.root) {
    private var selectPhotoListAdapter: SelectPhotoListAdapter? = null
    var onItemClick:((position: Int) -> Unit)? = null
    /**
     * The trailing "0" entry is not counted, so the count shown is size minus one; with only the
     * default list it reads 0.
     */
    var imagePathList: ArrayList<String> = arrayListOf("0")

    override fun bind() {
        binding.tvCount.text = (imagePathList.size - 1).toString()
        binding.rvBackground.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        selectPhotoListAdapter = SelectPhotoListAdapter(imagePathList)
        selectPhotoListAdapter!!.setOnItemClick {
            // Clicking the "0" entry reports -1. Clicking a real path reports its index before
            // removing it, so the listener sees the position as it was.
            if (imagePathList[it] == "0") {
                onItemClick?.invoke(-1)
            } else {
                onItemClick?.invoke(it)
                imagePathList.removeAt(it)
                selectPhotoListAdapter?.notifyDataSetChanged()
                binding.tvCount.text = (imagePathList.size - 1).toString()
            }
        }
        binding.rvBackground.adapter = selectPhotoListAdapter
    }

    /**
     * 重置用户图片
     */
    fun resetUserPhotos(userPhotos: List<String>) {
        imagePathList.clear()
        imagePathList.addAll(userPhotos)
        imagePathList.add("0")
        selectPhotoListAdapter?.notifyDataSetChanged()
        binding.tvCount.text = (imagePathList.size - 1).toString()
    }

    /**
     * 更新图片
     */
    fun updateImageList(imgPath: String) {
        imagePathList.remove("0")
        imagePathList.add(imgPath)
        imagePathList.add("0")
        selectPhotoListAdapter?.notifyDataSetChanged()
        binding.tvCount.text = (imagePathList.size - 1).toString()
    }
}
