/*
 * Launches a UCrop crop screen for a local image file, from either an activity or a fragment. Both
 * entry points use buildUCrop, which fixes the options, maps cropType to an aspect ratio and pairs
 * the source file Uri with a new output file. The output file goes in the app's external Pictures
 * directory, is named IMG_ plus the current time formatted by FileUtils.sf, and keeps the input's
 * extension.
 */
package com.prirovio.fundesktopcomponent.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.fragment.app.Fragment
import com.telmelio.ucrop.UCrop
import com.telmelio.ucrop.util.FileUtils
import java.io.File

class UCropHelper {

    fun startCrop(
        activity: Activity,
        path: String,
        cropType: Int = 1,
    ) {
        activity.let { buildUCrop(it, path, cropType).start(it) }
    }

    /**
     * The fragment variant must be given a requestCode, which is passed to start with the
     * fragment. requireContext throws if the fragment is not attached.
     */
    fun startCrop(
        fragment: Fragment,
        path: String,
        cropType: Int = 1,
        requestCode: Int,
    ) {
        fragment.let {
            val context = it.requireContext()
            buildUCrop(context, path, cropType).start(context, fragment, requestCode)
        }
    }

    private fun buildUCrop(context: Context, path: String, cropType: Int): UCrop {
        val options = UCrop.Options()
        options.setCircleDimmedLayer(false)
        options.setDragFrameEnabled(false)
        options.setCompressionQuality(50) // 图片压缩

        options.setFreeStyleCropEnabled(false) // 非自由裁切
        options.setShowCropFrame(true)
        options.setCropFrameColor(0) // 裁剪线颜色( = 0为没有裁剪线 )
        options.setShowCropGrid(false)

        // 2 gives 16:9, 3 gives 9:16, 4 gives 2:3, and 1 or any other value gives a square crop.
        val aspectRatio = when (cropType) {
            2 -> 16f to 9f
            3 -> 9f to 16f
            4 -> 2f to 3f
            else -> 1f to 1f
        }

        return UCrop.of(getInputUri(path), getOutputUri(context, path))
            .withAspectRatio(aspectRatio.first,aspectRatio.second)
            .withOptions(options)
    }

    fun getOutputUri(context: Context, path: String): Uri {
        val imageType = getImageTypeFromPath(path)
        return Uri.fromFile(File(getPicturesDir(context), getCreateFileName("IMG_") + imageType))
    }

    fun getInputUri(path: String): Uri {
        return Uri.fromFile(File(path))
    }

    /**
     * Returns the text after the last dot, so /x/img.png gives .png. A file name with no dot at all
     * gives .jpg.
     */
    fun getImageTypeFromPath(path: String): String {
        val name = File(path).name
        if (name.contains(".")) {
            val strings = name.split(".")
            if (strings.isNotEmpty()) {
                return "." + strings[strings.size - 1]
            }
        }
        return ".jpg"
    }

    private fun getPicturesDir(ctx: Context): String {
        val cachePath =
            ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path
        return cachePath
    }

    private fun getCreateFileName(prefix: String): String {
        val millis = System.currentTimeMillis()
        return prefix + FileUtils.sf.format(millis)
    }
}
