/*
 * The heads list is shared: the adapter draws it, loadHeads replaces its contents and notifies,
 * and the click handler reads from it by position. The adapter and back button are set up before
 * the styleCode check, so a missing code still shows a valid empty screen until finish runs.
 */
package com.prirovio.fundesktopcomponent.head

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.widget.MyToast

/**
 * The avatars of one catalog (extra "styleCode") in a three-column grid, loaded from the server;
 * a tap opens the avatar in HeadDetailsActivity.
 */
class HeadListActivity : BaseActivity() {

    private val heads = ArrayList<WallpaperBean>()
    private lateinit var adapter: HeadListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_head_list)
        findViewById<ImageView>(R.id.headListBackIv).setOnClickListener { finish() }
        adapter = HeadListAdapter(this, heads)
        // getOrNull ignores a tap on a position the list no longer has, for example right after a
        // reload.
        adapter.onItemClickFunction = { position ->
            heads.getOrNull(position)?.let { bean ->
                startActivity(
                    Intent(this, HeadDetailsActivity::class.java)
                        .putExtra(HeadDetailsActivity.EXTRA_BEAN, bean)
                )
            }
        }
        findViewById<RecyclerView>(R.id.headRecyclerView).apply {
            layoutManager = GridLayoutManager(this@HeadListActivity, 3)
            adapter = this@HeadListActivity.adapter
        }
        val styleCode = intent.getStringExtra("styleCode")
        if (styleCode.isNullOrEmpty()) {
            MyToast(this, "数据错误").show()
            finish()
            return
        }
        loadHeads(styleCode)
    }

    private fun loadHeads(styleCode: String) {
        // Only page 1 with up to 60 records is requested; a null result or null records leave the
        // grid empty.
        callServer({ RetrofitClient.getInstance().apiService.getResListByCode(styleCode, 1, PAGE_SIZE) }) { result ->
            heads.clear()
            heads.addAll(result?.records.orEmpty())
            adapter.notifyDataSetChanged()
        }
    }

    private companion object {
        const val PAGE_SIZE = 60
    }
}
