/*
 * The WeChat/QQ chat skin list of the wallpaper top icons.
 */
package com.prirovio.fundesktopcomponent.chatskin.ui

import android.os.Bundle
import android.widget.TextView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity

class ChatSkinListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the title text and the back handler are set from code; nothing is loaded or bound
        // into the layout.
        setContentView(R.layout.activity_chat_skin_list)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = "聊天皮肤"
        // Back simply finishes this activity; no other click handler is set here.
        findViewById<android.view.View>(R.id.backIv).setOnClickListener { finish() }
    }
}
