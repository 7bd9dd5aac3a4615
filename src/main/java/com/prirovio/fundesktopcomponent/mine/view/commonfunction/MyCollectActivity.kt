package com.prirovio.fundesktopcomponent.mine.view.commonfunction

import android.os.Bundle
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

/** 我的收藏（我的页常用功能进入，需登录）。 */
class MyCollectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_my_collect)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }
}
