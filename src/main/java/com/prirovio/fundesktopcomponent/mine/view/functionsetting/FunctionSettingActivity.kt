package com.prirovio.fundesktopcomponent.mine.view.functionsetting

import android.os.Bundle
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

/** 功能/稳定性设置（我的页「稳定性设置」进入）。 */
class FunctionSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_function_setting)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }
}
