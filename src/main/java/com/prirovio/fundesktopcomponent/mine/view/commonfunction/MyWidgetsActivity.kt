/*
 * Reads the saved widget list from CacheConfig on every onResume, reversed so the last saved entry
 * comes first, and redraws the whole list. Because of this, edits made in the customise screen
 * show up on return. Each row gives the widget's name and whether it is on the desktop. A tap
 * opens WidgetCustomActivity with that bean passed as an extra.
 */
package com.prirovio.fundesktopcomponent.mine.view.commonfunction

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityMyWidgetsBinding
import com.prirovio.fundesktopcomponent.databinding.ItemMyWidgetsBinding
import com.prirovio.fundesktopcomponent.deskComponent.configure.CacheConfig
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity

/**
 * 我的组件：保存过的组件（my_widget_list.json），点一个打开定制页编辑它。
 */
class MyWidgetsActivity : BaseActivity() {

    private lateinit var binding: ActivityMyWidgetsBinding
    private val widgets = ArrayList<WidgetCustomBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyWidgetsBinding.inflate(mLayoutInflater)
        setContentView(binding.root)
        binding.toolbar.setTitleText("我的组件")
        binding.toolbar.setOnLeftClick { finish() }
        binding.rvMyWidgets.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list; onResume fills widgets and notifies it.
        binding.rvMyWidgets.adapter = MyWidgetAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Cleared first so each resume replaces the rows instead of appending another copy of the
        // file's list.
        widgets.clear()
        // asReversed gives a reversed view of the read list, and addAll copies its items into
        // widgets in that order.
        widgets.addAll(CacheConfig.readWidgetList(this).asReversed())
        binding.rvMyWidgets.adapter?.notifyDataSetChanged()
        binding.tvEmpty.visibility = if (widgets.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class MyWidgetAdapter : RecyclerView.Adapter<MyWidgetAdapter.ItemVH>() {
        inner class ItemVH(val binding: ItemMyWidgetsBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemVH(ItemMyWidgetsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ItemVH, position: Int) {
            val bean = widgets[position]
            holder.binding.tvWidgetName.text = bean.widgetName
            /**
             * A widgetId of -1 is shown as not added to the desktop; any other id counts as added.
             */
            holder.binding.tvWidgetState.text = if (bean.widgetId != -1) "已添加到桌面" else "未添加到桌面"
            holder.binding.root.setOnClickListener {
                startActivity(
                    Intent(this@MyWidgetsActivity, WidgetCustomActivity::class.java)
                        .putExtra("WidgetCustomBean", bean)
                )
            }
        }

        override fun getItemCount() = widgets.size
    }
}
