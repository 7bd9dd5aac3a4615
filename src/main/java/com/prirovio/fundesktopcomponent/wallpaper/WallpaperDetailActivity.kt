/*
 * A wallpaper's detail: the picture of the wallpaper at "currentPosition" of "currentWallpaperList"
 * (the list a catalog or a deep link hands over) with its name.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.IntentCompat
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean

class WallpaperDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_detail)
        sink(null)
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
        val list = IntentCompat.getParcelableArrayListExtra(intent, "currentWallpaperList", WallpaperBean::class.java).orEmpty()
        val bean = list.getOrNull(intent.getIntExtra("currentPosition", 0)) ?: run {
            finish()
            return
        }
        findViewById<TextView>(R.id.titleTv).text = bean.name.orEmpty()
        Glide.with(this).load(bean.coverUrl).into(findViewById<ImageView>(R.id.wallpaperIv))
    }
}
