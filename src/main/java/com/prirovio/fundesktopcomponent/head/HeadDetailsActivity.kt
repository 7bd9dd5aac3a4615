/*
 * Reads a WallpaperBean from the intent and closes at once with a toast when it or its cover URL
 * is missing; otherwise Glide loads the cover into the large image, showing a grey colour resource
 * on error.
 */
package com.prirovio.fundesktopcomponent.head

import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.IntentCompat
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.widget.MyToast

/** Shows one avatar (extra "wallpaper_bean", a WallpaperBean) large. */
class HeadDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_head_details)
        findViewById<ImageView>(R.id.headDetailsBackIv).setOnClickListener { finish() }
        // IntentCompat chooses the typed or the older getParcelableExtra according to the API
        // level.
        val bean = IntentCompat.getParcelableExtra(intent, EXTRA_BEAN, WallpaperBean::class.java)
        val url = bean?.coverUrl
        if (url.isNullOrEmpty()) {
            MyToast(this, "头像图片地址为空").show()
            finish()
            return
        }
        Glide.with(this).load(url).error(R.color.gray_c).into(findViewById(R.id.headDetailsIv))
    }

    companion object {
        const val EXTRA_BEAN = "wallpaper_bean"
    }
}
