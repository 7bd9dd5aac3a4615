/*
 * The keyboard skin list of the wallpaper top icons.
 */
package com.prirovio.fundesktopcomponent.keyboardskin.ui

import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class KeyboardSkinListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyboard_skin_list)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "键盘皮肤"
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
    }
}
