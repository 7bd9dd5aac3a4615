package com.prirovio.fundesktopcomponent.mine.view.commonfunction

import android.os.Bundle
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

/** 我的皮肤（我的页常用功能进入）。 */
class MySkinActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_my_skin)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }
}
