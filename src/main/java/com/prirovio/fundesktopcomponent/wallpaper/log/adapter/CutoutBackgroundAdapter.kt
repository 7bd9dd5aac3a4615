/*
 * Drives a horizontal strip of background swatches, with one optional selected item marked by a
 * ring overlay. Each view holder draws its item as a fixed image, an oval color, a gradient or a
 * Glide-loaded picture, all sized from itemSizeDp and cornerDp. Clicks only report the adapter
 * position to the caller. The caller decides whether to call setSelected, and that call redraws
 * only the old and new rows.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.databinding.ItemCutoutBgSwatchBinding
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground

/**
 * 「底图」横向条：无 / 纯色 / 渐变 / 图片。
 */
class CutoutBackgroundAdapter(
    items: List<CutoutBackground>,
    private val itemSizeDp: Int,
    /** >0：方形圆角；0：圆形。 */
    private val cornerDp: Float,
    private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<CutoutBackgroundAdapter.SwatchVH>() {

    private val items = items.toMutableList()
    /**
     * An index of -1 means nothing is selected.
     */
    private var selected: Int = -1

    fun getSelected(): Int = selected

    fun itemAt(index: Int): CutoutBackground? = items.getOrNull(index)

    fun submit(next: List<CutoutBackground>) {
        items.clear()
        items.addAll(next)
        // After a list swap, a selection that no longer points at a valid index is reset to none.
        // A valid index is kept even if it now refers to a different item.
        if (selected !in items.indices) selected = -1
        notifyDataSetChanged()
    }

    /**
     * Passing -1 clears the selection. Any index is stored as given, but only indices inside the
     * list trigger a redraw, and the same index is redrawn only once.
     */
    fun setSelected(index: Int) {
        val old = selected
        selected = index
        if (old in items.indices) notifyItemChanged(old)
        if (selected in items.indices && selected != old) notifyItemChanged(selected)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwatchVH {
        val binding = ItemCutoutBgSwatchBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Converts dp to pixels. For example, 48dp at density 2.75 gives 132px, and the swatch and
        // ring share that size so the ring exactly overlays the image.
        val px = (itemSizeDp * parent.resources.displayMetrics.density).toInt()
        binding.swatchIv.layoutParams = FrameLayout.LayoutParams(px, px, Gravity.CENTER_VERTICAL)
        binding.ringView.layoutParams = FrameLayout.LayoutParams(px, px, Gravity.CENTER_VERTICAL)
        val density = parent.resources.displayMetrics.density
        binding.ringView.background = GradientDrawable().apply {
            // A cornerDp of 0 gives an oval ring. A positive value gives a rounded rectangle, and
            // a negative one gives a rectangle with sharp corners.
            shape = if (cornerDp == 0f) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
            if (cornerDp > 0f) {
                cornerRadius = cornerDp * density
            }
            setColor(android.graphics.Color.TRANSPARENT)
            // The ring border is 1.5dp, truncated but never thinner than 1px. For example, density
            // 2.75 gives 4px.
            val strokePx = (1.5f * density).toInt().coerceAtLeast(1)
            setStroke(strokePx, 0xFF242933.toInt())
        }
        return SwatchVH(binding, cornerDp * density)
    }

    override fun onBindViewHolder(holder: SwatchVH, position: Int) {
        holder.bind(items[position], position == selected)
    }

    override fun onViewRecycled(holder: SwatchVH) {
        // Clears any Glide load on the image before the holder is reused, so a late picture cannot
        // land in a different row.
        holder.clearImage()
        super.onViewRecycled(holder)
    }

    inner class SwatchVH(
        private val binding: ItemCutoutBgSwatchBinding,
        private val cornerPx: Float
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CutoutBackground, isSelected: Boolean) {
            val density = binding.root.resources.displayMetrics.density
            when (item) {
                CutoutBackground.None -> {
                    // Cancelling any earlier Glide request before setting a fixed image stops a
                    // pending picture load from replacing it.
                    Glide.with(binding.swatchIv).clear(binding.swatchIv)
                    binding.swatchIv.scaleType = ImageView.ScaleType.FIT_CENTER
                    binding.swatchIv.setImageResource(R.mipmap.ic_cutout_bg_none)
                }
                is CutoutBackground.Solid -> {
                    Glide.with(binding.swatchIv).clear(binding.swatchIv)
                    binding.swatchIv.scaleType = ImageView.ScaleType.FIT_CENTER
                    binding.swatchIv.setImageDrawable(
                        GradientDrawable().apply {
                            // Solid colors are always drawn as ovals, whatever cornerDp is.
                            shape = GradientDrawable.OVAL
                            setColor(item.color)
                            // Pure white gets a thin light border so it stays visible against a
                            // light background.
                            if (item.color == Color.WHITE) {
                                setStroke((1f * density).toInt().coerceAtLeast(1), 0xFFE6E8EC.toInt())
                            }
                        }
                    )
                }
                is CutoutBackground.Gradient -> {
                    Glide.with(binding.swatchIv).clear(binding.swatchIv)
                    binding.swatchIv.scaleType = ImageView.ScaleType.FIT_CENTER
                    binding.swatchIv.setImageDrawable(
                        GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(item.top, item.bottom)
                        ).apply { cornerRadius = cornerPx }
                    )
                }
                is CutoutBackground.Picture -> {
                    binding.swatchIv.scaleType = ImageView.ScaleType.CENTER_CROP
                    val req = Glide.with(binding.swatchIv).load(item.swatchUrl())
                    // With a positive radius, the picture is center-cropped and then rounded.
                    // Otherwise it is only center-cropped.
                    if (cornerPx > 0f) {
                        req.transform(
                            CenterCrop(),
                            RoundedCorners(cornerPx.toInt().coerceAtLeast(1))
                        )
                    } else {
                        req.centerCrop()
                    }
                    req.into(binding.swatchIv)
                }
            }
            binding.ringView.isVisible = isSelected
            binding.root.setOnClickListener {
                // Reads the position at click time, so the callback gets the current index after
                // inserts or removals. It is skipped while the holder is detached from any
                // position.
                val p = bindingAdapterPosition
                if (p != RecyclerView.NO_POSITION) onClick(p)
            }
        }

        fun clearImage() {
            Glide.with(binding.swatchIv).clear(binding.swatchIv)
        }
    }
}
