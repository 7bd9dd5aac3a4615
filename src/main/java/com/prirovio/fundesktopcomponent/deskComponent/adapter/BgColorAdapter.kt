/*
 * Lists background choices in a RecyclerView. Image entries come first, at positions 0 until
 * imagePathList.size, and colors from colorArray follow. The view type of each position picks the
 * image or color holder. Both holders share selectedPosition to show one check mark. A click
 * updates the selection, passes the chosen path or color string to onItemClick and redraws every
 * item.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.BgAlbumItemBinding
import com.prirovio.fundesktopcomponent.databinding.BgColorItemBinding
import com.prirovio.fundesktopcomponent.util.createRoundedBitmap
import com.prirovio.fundesktopcomponent.util.dp2px

class BgColorAdapter(
    val context: Context,
    val colorArray: Array<String>,
    val imagePathList:ArrayList<String>
) : RecyclerView.Adapter<BgColorAdapter.BgColorBaseVH>() {

    /**
     * -1 means nothing is checked. Any other value is an adapter position in either section, so at
     * most one check mark shows across images and colors.
     */
    var selectedPosition: Int = -1

    var onItemClick: ((String) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return if (position < imagePathList.size) IMAGE_TYPE else COLOR_TYPE
    }

    abstract class BgColorBaseVH(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(position: Int)
    }

    companion object {
        const val IMAGE_TYPE = 1
        const val COLOR_TYPE = 2
    }

    inner class BgColorItemVH(val binding: BgColorItemBinding) :
        BgColorBaseVH(binding.root) {
        override fun bind(position: Int) {
            // Color positions are shifted by the image count, so with 3 image paths position 3
            // reads colorArray[0]. Each entry must be a string Color.parseColor accepts, or
            // binding throws.
            val colorHex = colorArray[position-imagePathList.size]
            binding.cardViewColor.setCardBackgroundColor(
                Color.parseColor(
                    colorHex
                )
            )
            if (selectedPosition == position) {
                binding.ivChecked.visibility = View.VISIBLE
            } else {
                binding.ivChecked.visibility = View.GONE
            }

            binding.cardViewColor.setOnClickListener {
                selectedPosition = position
                onItemClick?.invoke(colorArray[position-imagePathList.size])
                // A full refresh is needed so that the item checked before hides its check mark.
                notifyDataSetChanged()
            }
        }

    }

    inner class BgImageItemVH(val binding: BgAlbumItemBinding) :
        BgColorBaseVH(binding.root) {
        override fun bind(position: Int) {
            val imgPath = imagePathList[position]
            // "-1" stands for the default background entry, "0" for the album entry
            if (imgPath == "-1"){
                binding.image.setImageResource(R.mipmap.default_bg_color)
            }else if (imgPath == "0"){
                binding.image.setImageResource(R.mipmap.album)
            }else{
                // If the file cannot be decoded, the returned bitmap is null and no image is set.
                var bitmap = BitmapFactory.decodeFile(imgPath)
                if (bitmap != null){
                    // Scales the decoded file to a rounded 38dp square before showing it.
                    bitmap = bitmap.createRoundedBitmap(38f.dp2px().toInt(),38f.dp2px().toInt(),0f)
                    binding.image.setImageBitmap(bitmap)
                }
            }

            if (selectedPosition == position) {
                binding.ivChecked.visibility = View.VISIBLE
            } else {
                binding.ivChecked.visibility = View.GONE
            }
            binding.itemLayout.setOnClickListener {
                // Positions 0 and 1 never become checked. Position 0 clears any selection, and
                // position 1 only reports its path.
                if (position!=0 && position!=1){
                    selectedPosition = position
                    notifyDataSetChanged()
                }

                if (position == 0){
                    selectedPosition = -1
                    notifyDataSetChanged()
                }
                // Runs for every image entry, including positions 0 and 1, and passes the raw path
                // string.
                onItemClick?.invoke(imgPath)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgColorBaseVH {
        return if (viewType == IMAGE_TYPE) {
            val binding =
                BgAlbumItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            BgImageItemVH(binding)
        } else {
            val binding =
                BgColorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            BgColorItemVH(binding)
        }
    }

    override fun getItemCount(): Int {
        // Both sections share one position range, so the count is the image count plus the color
        // count.
        return colorArray.size+imagePathList.size
    }

    override fun onBindViewHolder(holder: BgColorBaseVH, position: Int) {
        // Keeps the holder from being reused for another position.
        holder.setIsRecyclable(false)

        // The same test chose the holder class in onCreateViewHolder, so each cast matches the
        // holder that was created.
        if (getItemViewType(position) == IMAGE_TYPE) {
            (holder as BgImageItemVH).bind(position)
        } else {
            (holder as BgColorItemVH).bind(position)
        }
    }
}
