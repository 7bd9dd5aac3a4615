/*
 * Drives a widget preview that shows a user-chosen character image over a background, with the
 * content rocking continuously about a point near its bottom. The background comes from three
 * sources in priority order: a preset image captured by onPresetResourcesApplied, then a saved
 * custom image in widgetCustomBean, then a plain color. bindCustomVH wires the picker view holders
 * so that their callbacks update the preview, and bind redraws from widgetCustomBean and starts
 * the animation. onPresetResourcesApplied must run before bindCustomVH, or the preset branch there
 * is never taken.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.prirovio.fundesktopcomponent.databinding.ItemRockingFun1WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ReplacePhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.util.composeFitCenterOnCanvas
import com.prirovio.fundesktopcomponent.util.softenOpaqueEdges

// Character image over a background, with a continuous pivot-based rocking animation.
class RockingFun1VH(
    context: WidgetCustomActivity,
    widgetType: String = "rocking_fun_1",
    binding: ItemRockingFun1WidgetBinding
) : BaseWidgetVH(widgetType, binding.root) {

    val context = context
    val binding = binding
    private var presetBgImagePath: String? = null
    private var rockingAnimator: ObjectAnimator? = null

    fun onPresetResourcesApplied() {
        // Blank paths become null, so later checks only need a null-or-blank test.
        presetBgImagePath = widgetCustomBean.bgImagePath?.takeIf(String::isNotBlank)
        applyPreviewFromCustomBean()
    }

    override fun bind() {
        super.bind()
        applyPreviewFromCustomBean()
        // Safe to call on every rebind because startRockingAnimation returns early while an
        // animator is already running.
        startRockingAnimation()
    }

    fun bindCustomVH(
        replacePhotoVH: ReplacePhotoVH,
        bgColorVH: BgColorVH,
        transparentBgVH: TransparentBgVH,
    ) {
        this.bgColorVH = bgColorVH
        this.transparentBgVH = transparentBgVH

        bgColorVH.setOnSelectedBg { selectedBg ->
            applySelectedBackground(selectedBg)
        }

        // If a preset image is set, the picker is told there is no custom image and white is
        // selected. Picking white later then restores the preset in applySelectedBackground
        // instead of painting a color.
        if (!presetBgImagePath.isNullOrBlank()) {
            applyPresetBackgroundImage(presetBgImagePath!!)
            bgColorVH.setCurrentBgImagePath(null)
            bgColorVH.setCurrentBgColor(Color.WHITE)
        } else if (!widgetCustomBean.bgImagePath.isNullOrBlank()) {
            val bgPath = widgetCustomBean.bgImagePath!!
            setBgImage(bgPath, binding.ivBgImg)
            bgColorVH.setCurrentBgImagePath(bgPath)
            bgColorVH.updateImgBg(bgPath)
            bgColorVH.setCurrentBgColor(widgetCustomBean.bgColor)
        } else {
            bgColorVH.setCurrentBgImagePath(null)
            bgColorVH.setCurrentBgColor(widgetCustomBean.bgColor)
            // White and transparent are left unpainted. initDefaultConfig sets transparent
            // whenever a background image exists.
            if (widgetCustomBean.bgColor != Color.TRANSPARENT && widgetCustomBean.bgColor != Color.WHITE) {
                setBgSelectedColor(binding.ivBgImg, widgetCustomBean.bgColor)
            }
        }
        transparentBgVH.setDefaultCheck(widgetCustomBean.isBgTransparent)
        // The list is reused and cleared, so binding again never duplicates the three pickers.
        if (viewHolderList == null) {
            viewHolderList = ArrayList()
        } else {
            viewHolderList?.clear()
        }
        viewHolderList?.add(replacePhotoVH)
        viewHolderList?.add(bgColorVH)
        viewHolderList?.add(transparentBgVH)

        replacePhotoVH.setUploadImgClick {
            openAlbumGetSinglePhoto(context, 4) { characterPath ->
                setCharacterImage(characterPath)
            }
        }

        transparentBgVH.setTransparentBgChange {
            isTransparentBg(it, binding.ivBgImg)
        }
    }

    fun setCharacterImage(imagePath: String) {
        applyCharacterPhoto(imagePath)
        // The map is created lazily. The path is stored under key 139, which is the same key
        // applyPreviewFromCustomBean reads, so the photo reappears on the next bind.
        if (widgetCustomBean.resourceImgPathMap == null) {
            widgetCustomBean.resourceImgPathMap = HashMap()
        }
        widgetCustomBean.resourceImgPathMap?.put(
            139,
            imagePath
        )
    }

    override fun initDefaultConfig(widgetCustomBean: WidgetCustomBean) {
        super.initDefaultConfig(widgetCustomBean)
        if (!widgetCustomBean.bgImagePath.isNullOrBlank()) {
            widgetCustomBean.bgColor = Color.TRANSPARENT
        } else {
            widgetCustomBean.bgColor = Color.parseColor(DEFAULT_BG_COLOR)
        }
    }

    private fun applySelectedBackground(selectedBg: String) {
        // Only a white pick combined with a preset image restores the preset. Every other pick
        // goes through the shared default-color handling.
        if (selectedBg == Color.WHITE.toString() && !presetBgImagePath.isNullOrBlank()) {
            applyPresetBackgroundImage(presetBgImagePath!!)
            return
        }
        setSelectedBgByDefaultColor(context, selectedBg, DEFAULT_BG_COLOR, binding.ivBgImg)
    }

    // Temporarily detaches the color picker so setting the image doesn't update its selection.
    private fun applyPresetBackgroundImage(path: String) {
        val previousColorVH = bgColorVH
        bgColorVH = null
        setBgImage(path, binding.ivBgImg)
        bgColorVH = previousColorVH
    }

    private fun applyPreviewFromCustomBean() {
        // A stored character photo is applied first, then the background: the preset if present,
        // otherwise the bean's saved image.
        widgetCustomBean.resourceImgPathMap?.get(139)
            ?.takeIf(String::isNotBlank)
            ?.let(::applyCharacterPhoto)

        (presetBgImagePath?.takeIf(String::isNotBlank)
            ?: widgetCustomBean.bgImagePath?.takeIf(String::isNotBlank))?.let {
            applyPresetBackgroundImage(it)
        }
    }

    private fun applyCharacterPhoto(imagePath: String) {
        val opts = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        // If decoding fails, for example because of a missing or unreadable file, the method
        // returns and the current drawable is kept.
        val characterBitmap = BitmapFactory.decodeFile(imagePath, opts) ?: return
        // Non-positive layout params such as MATCH_PARENT or WRAP_CONTENT become 1, so the canvas
        // size is never zero or negative.
        val targetWidth = binding.ivCharacter.layoutParams.width.coerceAtLeast(1)
        val targetHeight = binding.ivCharacter.layoutParams.height.coerceAtLeast(1)
        // The target area is inset 2 px on each side. For a 100x120 view, the rect is RectF(2, 2,
        // 98, 118).
        val fittedBitmap = characterBitmap.composeFitCenterOnCanvas(
            targetWidth,
            targetHeight,
            RectF(
                2f,
                2f,
                targetWidth - 2f,
                targetHeight - 2f
            )
        ).softenOpaqueEdges()
        binding.ivCharacter.setImageDrawable(
            BitmapDrawable(binding.root.resources, fittedBitmap).apply {
                isFilterBitmap = true
            }
        )
    }

    private fun startRockingAnimation() {
        // This guard keeps repeated bind calls from stacking animators on the same view.
        if (rockingAnimator?.isRunning == true) return

        val rockingTarget = binding.flRockingContent
        rockingTarget.enableAntiAliasedRotationLayer()

        // The pivot is set only once the view has a size. Otherwise rotation would use the default
        // pivot.
        val updateAndStart = {
            if (rockingTarget.width > 0 && rockingTarget.height > 0) {
                rockingTarget.pivotX = rockingTarget.width / 2f
                // The pivot is centered horizontally and sits 90% down the view. For a 200 px tall
                // view, pivotY is 180, so the top swings the most.
                rockingTarget.pivotY = rockingTarget.height * PIVOT_Y_RATIO
            }

            rockingAnimator?.cancel()
            rockingAnimator = ObjectAnimator.ofFloat(
                rockingTarget,
                View.ROTATION,
                -ROCK_DEGREES,
                ROCK_DEGREES
            ).apply {
                duration = ROCK_DURATION_MS
                repeatCount = ValueAnimator.INFINITE
                // REVERSE with INFINITE sweeps -8° to 8° and back. Each half takes 800 ms, so a
                // full back-and-forth cycle takes 1600 ms.
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
        }

        if (rockingTarget.width > 0 && rockingTarget.height > 0) {
            updateAndStart()
        } else {
            // Before the first layout, width and height are 0, so starting is deferred to a post
            // that runs after layout.
            rockingTarget.post { updateAndStart() }
        }
    }
    companion object {
        private const val PIVOT_Y_RATIO = 0.9f
        private const val ROCK_DEGREES = 8f
        private const val ROCK_DURATION_MS = 800L
        /**
         * Parsed by initDefaultConfig when there is no background image, and passed to
         * setSelectedBgByDefaultColor.
         */
        private const val DEFAULT_BG_COLOR = "#F5D0DC"
    }
}
