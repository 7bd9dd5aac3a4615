/*
 * The keyboard skin list of the wallpaper top icons: the server's keyboard skins in two columns; a
 * tap opens the skin in KeyboardSkinSetupActivity.
 */
package com.prirovio.fundesktopcomponent.keyboardskin.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.widget.MyToast
import kotlinx.coroutines.launch

class KeyboardSkinListActivity : BaseActivity() {

    private val skins = ArrayList<WallpaperBean>()
    private val adapter = KeyboardSkinAdapter(skins, WallpaperBean::displayCoverUrl, WallpaperBean::name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyboard_skin_list)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "键盘皮肤"
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
        adapter.onItemClick = { bean ->
            startActivity(
                Intent(this, KeyboardSkinSetupActivity::class.java)
                    .putExtra(KeyboardSkinSetupActivity.EXTRA_WALLPAPER_BEAN, bean)
            )
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@KeyboardSkinListActivity, 2)
            adapter = this@KeyboardSkinListActivity.adapter
        }
        loadSkins()
    }

    private fun loadSkins() {
        lifecycleScope.launch {
            try {
                val res = RetrofitClient.getInstance().apiService.getResListByCode(STYLE_CODE, 1, PAGE_SIZE)
                if (!res.success) {
                    MyToast(mContext, res.message.ifEmpty { "加载失败" }).show()
                    return@launch
                }
                skins.clear()
                skins.addAll(res.result?.records.orEmpty())
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                MyToast(mContext, "网络异常，请稍后再试").show()
            }
        }
    }

    private companion object {
        /** The catalog the server keeps the keyboard skins under. */
        const val STYLE_CODE = "keyboard_skin"
        const val PAGE_SIZE = 60
    }
}
