/*
 * The charging animation list of the wallpaper top icons; shows the style code it was opened with (extra styleCode).
 */
package com.prirovio.fundesktopcomponent.charginganimation

import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class ChargingAnimationListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_animation_list)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "充电动画"
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.infoTv).text = listOf("styleCode")
            .mapNotNull { intent.getStringExtra(it) }
            .joinToString("\n")
    }
}
