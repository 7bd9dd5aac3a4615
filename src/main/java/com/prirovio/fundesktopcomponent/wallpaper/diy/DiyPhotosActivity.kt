/*
 * What the two DIY editors (carousel and lenticular) share: the work they edit (extra workId, one of
 * my works; else a new id), the photos picked through Matisse, shown as thumbnails (a tap removes
 * one), with the Uris they were picked from, and the set button.
 */
package com.prirovio.fundesktopcomponent.wallpaper.diy

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.mine.bean.MyWorkRecord
import com.prirovio.fundesktopcomponent.mine.util.MyWorkStore
import com.prirovio.fundesktopcomponent.wallpaper.store.WallpaperFileHelper
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import java.io.File

abstract class DiyPhotosActivity : BaseActivity() {

    protected lateinit var workId: String
    protected var paths: List<String> = emptyList()
    protected var uris: List<String> = emptyList()

    /** Sets the photos as the live wallpaper and archives the work. */
    protected abstract fun setWallpaper()

    /** Shows [layout] titled [title]; returns the work of extra workId, whose photos it loaded. */
    protected fun setUp(layout: Int, title: String, newIdPrefix: String): MyWorkRecord? {
        setContentView(layout)
        sink(null)
        findViewById<TextView>(R.id.titleTv).text = title
        findViewById<View>(R.id.backIv).setOnClickListener { finish() }
        findViewById<View>(R.id.addPhotoTv).setOnClickListener { pickPhotos() }
        // With no usable photo the set is refused as the setter refuses it, before the set wallpaper's frames are replaced.
        findViewById<View>(R.id.tv_set_wallpaper).setOnClickListener {
            if (paths.none(WallpaperFileHelper::isValidFile)) MyToast(this, "${title}资源缺失").show() else setWallpaper()
        }
        workId = intent.getStringExtra("workId") ?: "${newIdPrefix}_${System.currentTimeMillis()}"
        val record = MyWorkStore.getById(this, workId)
        record?.let { load(it) }
        showPhotos()
        return record
    }

    /** After a save the work's archived copies replace the photos the editor held. */
    protected fun afterArchive(archived: Boolean) {
        if (!archived) return
        MyWorkStore.getById(this, workId)?.let { load(it) }
        showPhotos()
    }

    private fun load(record: MyWorkRecord) {
        paths = record.framePaths
        uris = record.sourceUris.orEmpty()
    }

    private fun pickPhotos() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .showSingleMediaType(true)
            .maxSelectable(MAX_PHOTOS)
            .setSelectedPaths(paths)
            .forResult(REQUEST_PICK)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) return
        // Photos picked before come back first (as files); they keep the Uris they were picked from.
        val before = paths.zip(uris).toMap()
        paths = Matisse.obtainPathResult(data)
        uris = paths.zip(Matisse.obtainResult(data)) { path, uri -> before[path] ?: uri.toString() }
        showPhotos()
    }

    private fun showPhotos() {
        val photosLayout = findViewById<LinearLayout>(R.id.photosLayout)
        photosLayout.removeAllViews()
        val size = (resources.displayMetrics.density * 96).toInt()
        paths.forEachIndexed { index, path ->
            val photo = ImageView(this)
            photo.scaleType = ImageView.ScaleType.CENTER_CROP
            photo.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 12 }
            Glide.with(this).load(File(path)).into(photo)
            photo.setOnClickListener {
                paths = paths.filterIndexed { i, _ -> i != index }
                uris = uris.filterIndexed { i, _ -> i != index }
                showPhotos()
            }
            photosLayout.addView(photo)
        }
        findViewById<TextView>(R.id.tv_selected_count).text = "已选${paths.size}/${MAX_PHOTOS}张，点照片可移除"
    }

    companion object {
        const val MAX_PHOTOS = 9
        private const val REQUEST_PICK = 1501
    }
}
