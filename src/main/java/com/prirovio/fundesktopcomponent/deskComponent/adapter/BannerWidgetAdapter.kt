/*
 * Shows a fixed list of prebuilt widget view holders in a banner. Each position is its own view
 * type, so creation returns the stored holder instead of inflating one, and binding just calls its
 * bind().
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter

import android.view.ViewGroup
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.youth.banner.adapter.BannerAdapter

class BannerWidgetAdapter(private val viewHolderList: MutableList<BaseWidgetVH>) :
    BannerAdapter<BaseWidgetVH, BaseWidgetVH>(viewHolderList) {
    override fun getItemViewType(position: Int): Int {
        // Returning the position makes viewType an index into viewHolderList for onCreateHolder.
        return position
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseWidgetVH {
        return viewHolderList[viewType]
    }

    override fun onBindView(
        holder: BaseWidgetVH?,
        data: BaseWidgetVH?,
        position: Int,
        size: Int
    ) {
        holder?.bind()
    }

     fun append(item:BaseWidgetVH){
         viewHolderList.add(item)
         // Both lists get the item so the holder lookup and the adapter's data stay in step.
         mDatas.add(item)
         notifyItemInserted(viewHolderList.lastIndex)
     }
}
