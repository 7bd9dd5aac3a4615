/*
 * The flash DIY wallpaper page, opened from a push or deep link; shows the entry that opened it (extra sourceFeature).
 */
package com.prirovio.fundesktopcomponent.wallpaper.diy

import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class DiyGuangshanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diy_guangshan)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "光闪壁纸"
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.infoTv).text = listOf("sourceFeature")
            .mapNotNull { intent.getStringExtra(it) }
            .joinToString("\n")
    }
}
