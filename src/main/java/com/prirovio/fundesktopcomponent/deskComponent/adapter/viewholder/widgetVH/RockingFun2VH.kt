/*
 * Drives the preview of a rocking widget: it draws a character image and a background from the
 * shared WidgetCustomBean, wires the photo, background-colour and transparency controllers to it,
 * and swings the character container back and forth without end. bind renders from the bean and
 * then starts the animation. bindCustomVH is expected after onPresetResourcesApplied has captured
 * any preset background, because its choice of background depends on presetBgImagePath. Character
 * photos are stored in the bean's resourceImgPathMap under key 143, so a later preview can load
 * them again.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.widgetVH

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.prirovio.fundesktopcomponent.databinding.ItemRockingFun2WidgetBinding
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseWidgetVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.BgColorVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.ReplacePhotoVH
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH.TransparentBgVH
import com.prirovio.fundesktopcomponent.deskComponent.configure.WidgetCustomBean
import com.prirovio.fundesktopcomponent.deskComponent.view.WidgetCustomActivity
import com.prirovio.fundesktopcomponent.util.composeFitCenterOnCanvas
import com.prirovio.fundesktopcomponent.util.softenOpaqueEdges

/**
 * rocking_fun_2 小组件的预览 ViewHolder，承接组件业务语义：展示摇摆人物、组装自定义能力并维护旋转动画。
 *
 * @param [context] 宿主 Activity，用于打开相册及设置背景。
 * @param [widgetType] 代表小部件的类型，默认为 "rocking_fun_2"。
 * @param [binding] 小组件预览布局的 ViewBinding。
 */
class RockingFun2VH(
    val context: WidgetCustomActivity,
    widgetType: String = "rocking_fun_2",
    val binding: ItemRockingFun2WidgetBinding,
) : BaseWidgetVH(widgetType, binding.root) {

    /**
     * Kept so a second bind can see the swing is already running and not start another animator on
     * the same view.
     */
    private var rockingAnimator: ObjectAnimator? = null

    /**
     * Preset background captured from the bean; while it is non-blank it takes priority over the
     * bean's own background image and colour.
     */
    private var presetBgImagePath: String? = null

    /**
     * 当预设资源应用完成后，记录预设背景图并刷新预览。
     */
    fun onPresetResourcesApplied() {
        // Blank paths are turned into null, so the later isNullOrBlank checks treat a blank preset
        // as no preset.
        presetBgImagePath = widgetCustomBean.bgImagePath?.takeIf { it.isNotBlank() }
        applyPreviewFromCustomBean()
    }

    /**
     * The base class binds first; the preview is then drawn from the bean, and only then does the
     * swing start.
     */
    override fun bind() {
        super.bind()
        applyPreviewFromCustomBean()
        startRockingAnimation()
    }

    /**
     * 绑定并初始化自定义视图控制器（CustomVH），负责图片替换、背景颜色和透明度的设置，并维护视图持有者列表。
     *
     * @param replacePhotoVH 图片替换视图控制器，用于处理用户替换角色图片的操作。
     * @param bgColorVH 背景颜色视图控制器，管理背景色或背景图的显示及变更逻辑。
     * @param transparentBgVH 透明度视图控制器，用于更改背景透明度并接收相关事件回调。
     */
    fun bindCustomVH(
        replacePhotoVH: ReplacePhotoVH,
        bgColorVH: BgColorVH,
        transparentBgVH: TransparentBgVH
    ) {
        this.bgColorVH = bgColorVH
        this.transparentBgVH = transparentBgVH

        // The listener is registered before the initial background is applied, so every later
        // selection goes through applySelectedBackground.
        this.bgColorVH?.setOnSelectedBg { selectedBg ->
            applySelectedBackground(selectedBg)
        }

        val presetImagePath = presetBgImagePath
        // Priority order is preset image, then the bean's image, then the bean's colour. With a
        // preset, the controller is told there is no image and the colour is white, while the
        // preset picture stays on screen.
        if (!presetImagePath.isNullOrBlank()) {
            applyPresetBackgroundImage(presetImagePath)
            bgColorVH.setCurrentBgImagePath(null)
            bgColorVH.setCurrentBgColor(Color.WHITE)
        } else if (!widgetCustomBean.bgImagePath.isNullOrBlank()) {
            val bgImagePath = widgetCustomBean.bgImagePath!!
            setBgImage(bgImagePath, binding.ivBgImg)
            bgColorVH.setCurrentBgImagePath(bgImagePath)
            bgColorVH.updateImgBg(bgImagePath)
            bgColorVH.setCurrentBgColor(widgetCustomBean.bgColor)
        } else {
            bgColorVH.setCurrentBgImagePath(null)
            bgColorVH.setCurrentBgColor(widgetCustomBean.bgColor)
            // A colour of 0 or white is not drawn here, so the view keeps whatever background it
            // already has.
            if (widgetCustomBean.bgColor != 0 && widgetCustomBean.bgColor != Color.WHITE) {
                setBgSelectedColor(binding.ivBgImg, widgetCustomBean.bgColor)
            }
        }

        transparentBgVH.setDefaultCheck(widgetCustomBean.isBgTransparent)

        // The list is cleared rather than appended to, so binding again does not register the same
        // three controllers twice.
        if (viewHolderList == null) {
            viewHolderList = arrayListOf()
        } else {
            viewHolderList?.clear()
        }
        viewHolderList?.add(replacePhotoVH)
        viewHolderList?.add(bgColorVH)
        viewHolderList?.add(transparentBgVH)

        replacePhotoVH.setUploadImgClick {
            // The chosen photo path goes to setCharacterImage, which both shows the photo and
            // saves it to the bean.
            openAlbumGetSinglePhoto(context, 4) { path ->
                setCharacterImage(path)
            }
        }

        transparentBgVH.setTransparentBgChange { isTransparent ->
            isTransparentBg(isTransparent, binding.ivBgImg)
        }
    }

    /**
     * 加载并展示角色图片，同时把图片路径记录到自定义配置的资源路径表中。
     *
     * @param imagePath 角色图片的本地文件路径。
     */
    fun setCharacterImage(imagePath: String) {
        applyCharacterPhoto(imagePath)
        // The map is created on first use, so the first photo saved always has somewhere to go.
        if (widgetCustomBean.resourceImgPathMap == null) {
            widgetCustomBean.resourceImgPathMap = HashMap()
        }
        // Key 143 is the same key that applyPreviewFromCustomBean reads, so the saved photo comes
        // back on the next preview.
        widgetCustomBean.resourceImgPathMap?.set(143, imagePath)
    }

    /**
     * 初始化默认背景配置，根据是否存在背景图片设置默认背景颜色。
     *
     * @param widgetCustomBean 自定义小部件配置对象，包含背景颜色、背景图路径等信息，方法会根据背景图片是否存在设置默认颜色。
     */
    override fun initDefaultConfig(widgetCustomBean: WidgetCustomBean) {
        super.initDefaultConfig(widgetCustomBean)
        // When a background image exists, the colour becomes transparent so it does not cover the
        // image; otherwise it falls back to white from DEFAULT_BG_COLOR.
        if (!widgetCustomBean.bgImagePath.isNullOrBlank()) {
            widgetCustomBean.bgColor = Color.TRANSPARENT
        } else {
            widgetCustomBean.bgColor = Color.parseColor(DEFAULT_BG_COLOR)
        }
    }

    /**
     * 根据选中的背景应用对应的背景图或背景色："-1" 且存在预设背景图时使用预设图片，否则按默认背景色处理。
     *
     * @param selectedBg 背景标识字符串。
     */
    private fun applySelectedBackground(selectedBg: String) {
        // Any id other than "-1", and also "-1" when there is no preset, takes the same
        // default-colour path; only "-1" with a preset restores the preset image.
        if (selectedBg != "-1") {
            setSelectedBgByDefaultColor(
                context,
                selectedBg,
                DEFAULT_BG_COLOR,
                binding.ivBgImg
            )
        } else {
            val presetImagePath = presetBgImagePath
            if (!presetImagePath.isNullOrBlank()) {
                applyPresetBackgroundImage(presetImagePath)
            } else {
                setSelectedBgByDefaultColor(
                    context,
                    selectedBg,
                    DEFAULT_BG_COLOR,
                    binding.ivBgImg
                )
            }
        }
    }

    /**
     * 设置背景图片时临时禁用背景变更监听，以避免重复触发相关回调。
     *
     * @param path 背景图片的存储路径字符串，表示需要显示的背景图片位置。
     */
    private fun applyPresetBackgroundImage(path: String) {
        val cachedBgColorVH = bgColorVH
        // The base field bgColorVH is null while setBgImage runs and is restored afterwards, so
        // code that reads that field during the call finds no controller.
        bgColorVH = null
        setBgImage(path, binding.ivBgImg)
        bgColorVH = cachedBgColorVH
    }

    /**
     * 根据自定义组件的数据更新视图展示，包括角色图片与背景图的渲染。
     */
    private fun applyPreviewFromCustomBean() {
        // A missing map or key gives an empty string, which is blank, so no decode is attempted.
        val characterPath = widgetCustomBean.resourceImgPathMap?.get(143).orEmpty()
        if (characterPath.isNotBlank()) {
            applyCharacterPhoto(characterPath)
        }

        // The preset wins over the bean's image. If neither path is set, the background is left as
        // it is.
        val displayedBgPath = when {
            !presetBgImagePath.isNullOrBlank() -> presetBgImagePath
            !widgetCustomBean.bgImagePath.isNullOrBlank() -> widgetCustomBean.bgImagePath
            else -> null
        }

        if (!displayedBgPath.isNullOrBlank()) {
            applyPresetBackgroundImage(displayedBgPath)
        }
    }

    /**
     * 加载指定路径的角色图片，并将其以适配视图的方式显示在布局中。
     *
     * @param imagePath 图片文件的本地存储路径。
     */
    private fun applyCharacterPhoto(imagePath: String) {
        // If the file cannot be decoded, decodeFile returns null and the method returns, leaving
        // the previous image in place.
        val bitmap = BitmapFactory.decodeFile(
            imagePath,
            BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
        ) ?: return
        // Layout params can be MATCH_PARENT (-1) or WRAP_CONTENT (-2); these are raised to 1 so
        // the canvas size is never negative or zero.
        val canvasWidth = binding.ivCharacter.layoutParams.width.coerceAtLeast(1)
        val canvasHeight = binding.ivCharacter.layoutParams.height.coerceAtLeast(1)
        // The photo is fitted inside a rectangle inset by 2 px on each side. For example, a
        // 120×160 canvas gives RectF(2, 2, 118, 158).
        val canvasBitmap = bitmap.composeFitCenterOnCanvas(
            canvasWidth,
            canvasHeight,
            RectF(2f, 2f, canvasWidth - 2f, canvasHeight - 2f)
        )
        binding.ivCharacter.setImageDrawable(
            BitmapDrawable(binding.root.resources, canvasBitmap.softenOpaqueEdges()).apply {
                // Filtering smooths the bitmap when it is scaled or drawn at an angle during the
                // rotation.
                isFilterBitmap = true
            }
        )
    }

    /**
     * 启动角色左右摇摆的动画（旋转动画），实现视觉上的摇晃效果。
     */
    private fun startRockingAnimation() {
        // A running animator means the swing is already active, so a repeated bind returns early.
        if (rockingAnimator?.isRunning == true) {
            return
        }

        val rockingTarget = binding.flRockingContent
        rockingTarget.enableAntiAliasedRotationLayer()

        val startRocking = {
            if (rockingTarget.width > 0 && rockingTarget.height > 0) {
                // The pivot is centred horizontally and set low on the view. For a 200×300 view,
                // pivotX = 100 and pivotY = 300 × 0.88 = 264, so the top swings wider than the
                // base.
                rockingTarget.pivotX = rockingTarget.width / 2f
                rockingTarget.pivotY = rockingTarget.height * PIVOT_Y_RATIO
            }

            rockingAnimator?.cancel()
            rockingAnimator = ObjectAnimator.ofFloat(
                rockingTarget,
                View.ROTATION,
                -ROCK_DEGREES,
                ROCK_DEGREES
            ).apply {
                // With REVERSE repeat, each 800 ms run sweeps from −8° to +8°, so one full
                // back-and-forth takes 1600 ms.
                duration = ROCK_DURATION_MS
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
        }

        // Before measurement the size is 0, so starting is deferred with post. If the size is
        // still 0 when the posted start runs, the pivot is left at its default.
        if (rockingTarget.width > 0 && rockingTarget.height > 0) {
            startRocking()
        } else {
            // 尚未完成测量时，等布局后再设置旋转中心并启动
            rockingTarget.post { startRocking() }
        }
    }

    companion object {
        private const val DEFAULT_BG_COLOR = "#FFFFFF"
        private const val PIVOT_Y_RATIO = 0.88f
        private const val ROCK_DEGREES = 8f
        private const val ROCK_DURATION_MS = 800L
    }
}
