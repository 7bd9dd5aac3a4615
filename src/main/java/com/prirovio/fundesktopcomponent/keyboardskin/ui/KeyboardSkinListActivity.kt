/*
 * The keyboard skin list of the wallpaper top icons: the server's keyboard skins in two columns; a
 * tap opens the skin in KeyboardSkinSetupActivity.
 */
package com.prirovio.fundesktopcomponent.keyboardskin.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean

class KeyboardSkinListActivity : BaseActivity() {

    /**
     * The adapter keeps a reference to this same list, so loadSkins refills it in place rather
     * than replacing it.
     */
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
        // Asks for the first page only, at most PAGE_SIZE skins; a null result or null records
        // empties the grid.
        callServer({ RetrofitClient.getInstance().apiService.getResListByCode(STYLE_CODE, 1, PAGE_SIZE) }) { result ->
            skins.clear()
            skins.addAll(result?.records.orEmpty())
            // The whole list may have changed, so every cell is rebound.
            adapter.notifyDataSetChanged()
        }
    }

    private companion object {
        /** The catalog the server keeps the keyboard skins under. */
        const val STYLE_CODE = "keyboard_skin"
        /**
         * Skins past the first 60 are never requested by this screen.
         */
        const val PAGE_SIZE = 60
    }
}
