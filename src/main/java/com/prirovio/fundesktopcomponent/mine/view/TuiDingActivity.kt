package com.prirovio.fundesktopcomponent.mine.view

import android.os.Bundle
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

/** 自动续费管理页（已签约用户由设置页「续费管理」进入）。 */
class TuiDingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_tuiding)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }
}
