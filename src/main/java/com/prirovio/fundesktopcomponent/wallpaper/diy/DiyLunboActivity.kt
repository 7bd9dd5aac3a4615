/*
 * The carousel DIY wallpaper page, opened from a push or deep link; shows the entry that opened it (extra sourceFeature) and, from my works, the work it edits (extra workId).
 */
package com.prirovio.fundesktopcomponent.wallpaper.diy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class DiyLunboActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diy_lunbo)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "轮播壁纸"
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.infoTv).text = listOf("sourceFeature", "workId")
            .mapNotNull { intent.getStringExtra(it) }
            .joinToString("\n")
    }

    companion object {
        /** Opens the page on one of my works. */
        fun start(context: Context, workId: String, sourceFeature: String) {
            context.startActivity(
                Intent(context, DiyLunboActivity::class.java).putExtra("workId", workId).putExtra("sourceFeature", sourceFeature)
            )
        }
    }
}
