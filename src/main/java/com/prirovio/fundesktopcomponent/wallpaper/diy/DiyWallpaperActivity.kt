/*
 * The DIY wallpaper page of a top icon; shows the style code and the entry that opened it (extras styleCode, sourceFeature).
 */
package com.prirovio.fundesktopcomponent.wallpaper.diy

import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class DiyWallpaperActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diy_wallpaper)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "DIY壁纸"
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.infoTv).text = listOf("sourceFeature", "styleCode")
            .mapNotNull { intent.getStringExtra(it) }
            .joinToString("\n")
    }
}
