/*
 * bind() is the only hook. BaseAdapter calls it from onBindViewHolder, so a subclass must redraw
 * all of its state there.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 定制页设置面板的基类：面板预先建好，列表只负责显示，显示时调用 [bind] 刷新内容。
 */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind()
}
