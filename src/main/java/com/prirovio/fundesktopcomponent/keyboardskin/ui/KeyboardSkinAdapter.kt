package com.prirovio.fundesktopcomponent.keyboardskin.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R

/**
 * Keyboard skins as cover-and-name cells (item_keyboard_skin), for the skin list and "my skins"
 * (and the charging effects list); the adapter reads the caller's list itself, and a tap reports the item.
 */
class KeyboardSkinAdapter<T>(
    private val items: List<T>,
    private val coverOf: (T) -> String?,
    private val nameOf: (T) -> String?
) : RecyclerView.Adapter<KeyboardSkinAdapter.SkinVH>() {

    var onItemClick: ((T) -> Unit)? = null

    class SkinVH(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.img_cover)
        val name: TextView = view.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinVH =
        SkinVH(LayoutInflater.from(parent.context).inflate(R.layout.item_keyboard_skin, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SkinVH, position: Int) {
        val item = items[position]
        holder.name.text = nameOf(item)
        Glide.with(holder.cover).load(coverOf(item)).placeholder(R.color.gray_c).error(R.color.gray_c).into(holder.cover)
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
