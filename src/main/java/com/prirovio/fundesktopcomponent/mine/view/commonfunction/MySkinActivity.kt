/*
 * Reads the applied keyboard skins from MySkinStore once, in onCreate, and shows them in a
 * two-column grid. KeyboardSkinAdapter is handed the record's coverUrl and name getters, so it
 * never needs to know the record type. An empty list shows the no-data view. The list is not
 * reloaded while the screen stays open.
 */
package com.prirovio.fundesktopcomponent.mine.view.commonfunction

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.keyboardskin.ui.KeyboardSkinAdapter
import com.prirovio.fundesktopcomponent.mine.bean.MySkinRecord
import com.prirovio.fundesktopcomponent.mine.util.MySkinStore

/** 我的皮肤（我的页常用功能进入）: the keyboard skins the user applied, newest first. */
class MySkinActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_my_skin)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }

        val skins = MySkinStore.loadKeyboardSkins(this)
        findViewById<View>(R.id.ll_null_data).visibility = if (skins.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@MySkinActivity, 2)
            // The grid is set up even when the list is empty; it then simply shows no items.
            adapter = KeyboardSkinAdapter(skins, MySkinRecord::coverUrl, MySkinRecord::name)
        }
    }
}
