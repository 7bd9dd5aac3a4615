/*
 * The VIP page's horizontal product list: one card per product (the auto-renew product, type 3, on
 * its own card layout), drawn selected after the bean's isSelected flag. A tap reports the position;
 * the page changes the flags and redraws.
 */
package com.prirovio.fundesktopcomponent.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.databinding.ItemVipPriceBinding
import com.prirovio.fundesktopcomponent.databinding.ItemVipPriceDaikouBinding
import com.prirovio.fundesktopcomponent.mine.bean.VipPriceBean

/**
 * The adapter never changes isSelected itself, so after onItemClickChange the page must update the
 * beans and notify before the selection shows.
 */
class VipPriceRvAdapter(
    private val context: Context,
    private val list: MutableList<VipPriceBean>
) : RecyclerView.Adapter<VipPriceRvAdapter.PriceHolder>() {

    interface OnItemClickChangeListener {
        fun onItemClickChange(position: Int)
    }

    private var listener: OnItemClickChangeListener? = null

    fun setListener(listener: OnItemClickChangeListener) {
        this.listener = listener
    }

    /**
     * The holder keeps only the three views both card layouts share, so binding is the same for
     * either card.
     */
    class PriceHolder(val root: View, val nameTv: TextView, val priceTv: TextView) : RecyclerView.ViewHolder(root)

    /**
     * The view type is 3 for the auto-renew product, else 0. RecyclerView reuses holders only
     * within one type, so a type-3 item never binds to a plain card.
     */
    override fun getItemViewType(position: Int): Int = if (list[position].productType == TYPE_DAIKOU) TYPE_DAIKOU else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_DAIKOU) {
            val b = ItemVipPriceDaikouBinding.inflate(inflater, parent, false)
            PriceHolder(b.root, b.nameTv, b.priceTv)
        } else {
            val b = ItemVipPriceBinding.inflate(inflater, parent, false)
            PriceHolder(b.root, b.nameTv, b.priceTv)
        }
    }

    override fun onBindViewHolder(holder: PriceHolder, position: Int) {
        val bean = list[position]
        holder.nameTv.text = bean.displayName.orEmpty()
        holder.priceTv.text = bean.price.orEmpty()
        // Selection is shown only through the root view's selected state.
        holder.root.isSelected = bean.isSelected
        holder.root.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // Taps on a card that is being removed or is not yet laid out report NO_POSITION and
            // are dropped.
            if (pos != RecyclerView.NO_POSITION) listener?.onItemClickChange(pos)
        }
    }

    override fun getItemCount(): Int = list.size

    companion object {
        /**
         * The value of productType for the auto-renew product, used both to match beans and as the
         * view type.
         */
        private const val TYPE_DAIKOU = 3
    }
}
