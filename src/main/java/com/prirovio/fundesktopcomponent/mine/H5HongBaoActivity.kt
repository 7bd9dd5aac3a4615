/*
 * The page opened after a completed WeChat payment (extra "orderNo"): shows the order it belongs to.
 */
package com.prirovio.fundesktopcomponent.mine

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.prirovio.fundesktopcomponent.base.BaseActivity

class H5HongBaoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "订单号：" + intent.getStringExtra("orderNo").orEmpty()
        })
    }
}
