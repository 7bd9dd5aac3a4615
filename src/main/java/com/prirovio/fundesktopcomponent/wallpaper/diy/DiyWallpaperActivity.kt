/*
 * The DIY wallpaper page of a top icon (extras styleCode, sourceFeature): offers the two DIY kinds,
 * carousel and lenticular, and opens their editors.
 */
package com.prirovio.fundesktopcomponent.wallpaper.diy

import android.content.Intent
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
        findViewById<android.view.View>(R.id.lunboTv).setOnClickListener {
            startActivity(Intent(this, DiyLunboActivity::class.java).putExtra("sourceFeature", "DIY壁纸"))
        }
        findViewById<android.view.View>(R.id.guangshanTv).setOnClickListener {
            startActivity(Intent(this, DiyGuangshanActivity::class.java).putExtra("sourceFeature", "DIY壁纸"))
        }
    }
}
