/*
 * Sets the page colour mode and shows the help-refund layout. The back icon is the only control
 * wired here, and it closes the screen.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.os.Bundle
import android.widget.ImageView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

/** 帮助退款页（我的页「帮助退款」进入，需登录）。 */
class H5HelpRefundActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        setContentView(R.layout.activity_h5_help_refund)
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }
}
