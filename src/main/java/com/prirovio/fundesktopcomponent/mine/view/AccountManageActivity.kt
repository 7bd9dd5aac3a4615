package com.prirovio.fundesktopcomponent.mine.view

import android.os.Bundle
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

/** 账号管理页（设置页「账号管理」进入）。 */
class AccountManageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_account_manage)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }
}
