/*
 * Runs image picking for one Activity in two steps that share the cropType and onPicked fields.
 * pick stores both and opens Matisse. The Activity must forward its results to
 * handleActivityResult. When one image is picked, it is sent to UCropHelper and the cropped file's
 * path later reaches onPicked. When several are picked, they pass straight through uncropped.
 */
package com.prirovio.fundesktopcomponent.deskComponent.factory

import android.app.Activity
import android.content.Intent
import com.telmelio.ucrop.UCrop
import com.prirovio.fundesktopcomponent.util.UCropHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

/**
 * 定制页选图：相册（Matisse）选图，单张时再按 cropType 裁剪（UCropHelper：1 方形、2 16:9、3 9:16、4 2:3），
 * 最后把本地路径交给回调；多张时不裁剪，逐张交给回调。结果经 Activity 的 onActivityResult 转来。
 */
class MediaPickCoordinator(private val activity: Activity) {

    private var cropType = 1
    private var onPicked: ((String) -> Unit)? = null

    fun pick(maxSelectable: Int, cropType: Int, onPicked: (String) -> Unit) {
        this.cropType = cropType
        this.onPicked = onPicked
        Matisse.from(activity)
            .choose(MimeType.ofImage())
            .countable(maxSelectable > 1)
            .maxSelectable(maxSelectable.coerceAtLeast(1))
            .showSingleMediaType(true)
            .forResult(REQUEST_PICK)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_PICK -> {
                val paths = Matisse.obtainPathResult(data) ?: return
                if (paths.size == 1) {
                    UCropHelper().startCrop(activity, paths[0], cropType)
                } else {
                    paths.forEach { onPicked?.invoke(it) }
                }
            }
            UCrop.REQUEST_CROP -> {
                val path = UCrop.getOutput(data)?.path ?: return
                onPicked?.invoke(path)
            }
        }
    }

    companion object {
        const val REQUEST_PICK = 1201
    }
}
