/*
 * The lenticular DIY wallpaper editor: its photos become the frames LenticularWallpaperService flips
 * between as the home screen scrolls, and the work is archived to my works. Opened from
 * DiyWallpaperActivity, a push or deep link (extra sourceFeature) and, from my works, on the work it
 * edits (extra workId).
 */
package com.prirovio.fundesktopcomponent.wallpaper.diy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.mine.util.MyWorkStore
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyGuangshanWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.util.setDiyGuangshanLiveWallpaper

class DiyGuangshanActivity : DiyPhotosActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUp(R.layout.activity_diy_guangshan, "光栅壁纸", "guangshan")
    }

    override fun setWallpaper() {
        DiyGuangshanWallpaperStore.activate(this, workId, paths)
        setDiyGuangshanLiveWallpaper()
        afterArchive(MyWorkStore.archiveActiveGuangshan(this, workId, gallerySourceUris = uris))
    }

    companion object {
        /** Opens the page on one of my works. */
        fun start(context: Context, workId: String, sourceFeature: String) {
            context.startActivity(
                Intent(context, DiyGuangshanActivity::class.java).putExtra("workId", workId).putExtra("sourceFeature", sourceFeature)
            )
        }
    }
}
