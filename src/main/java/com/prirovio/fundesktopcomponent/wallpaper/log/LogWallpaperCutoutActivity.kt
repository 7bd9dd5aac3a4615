/*
 * The cutout page of a shared log canvas. Started with a photo (start), the photo is decoded upright,
 * matted through RemoteMatter and placed on the board as a new sticker clear of the others; started
 * without one (startEdit), the canvas's stickers are edited in place. One sticker at a time is on the
 * CutoutStickerBoard (drag, rotate, scale, mirror, delete); the others and the background are drawn
 * below it by existingStickersView and canvasBgIv, and a tap on one of them moves it onto the board.
 * The sheet below chooses the stroke (style and colour) of the sticker on the board and the canvas
 * background. Saving uploads the new images and the cover, checks the canvas update time for a
 * partner's newer save and then sends the canvas; the page then returns RESULT_OK to its caller
 * (request 9302).
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityLogWallpaperCutoutBinding
import com.prirovio.fundesktopcomponent.util.Constant
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.log.adapter.CutoutBackgroundAdapter
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasDocument
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasOssUploader
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasPreviewView
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasSticker
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogStickerPlacement
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.cutoutStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toCutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toLogStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.toLogStrokeColor
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutBackground
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.CutoutStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.RemoteMatter
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StickerStroke
import com.prirovio.fundesktopcomponent.wallpaper.log.cutout.StrokeStyle
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperTracker
import com.prirovio.fundesktopcomponent.wallpaper.log.widget.LogWallpaperPhotoPicker
import com.prirovio.fundesktopcomponent.widget.MyToast
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Log 壁纸抠图页：照片抠图成贴纸、编辑画布上的贴纸与背景，保存到服务端。
 */
class LogWallpaperCutoutActivity : BaseActivity() {

    /**
     * One sticker of the canvas while it is edited. [source] is the image as it is stored (the bare
     * cut-out, outlined only when drawn); [imageDirty] marks an image that must be stored again.
     */
    class EditableSticker(
        val id: String,
        val ownerUserId: String,
        var imageUrl: String,
        var cutoutImage: Boolean,
        var z: Int,
        var stroke: CutoutStroke,
        var nx: Float = 0.5f,
        var ny: Float = 0.5f,
        var nw: Float = 0.72f,
        var rotation: Float = 0f,
        var mirror: Boolean = false,
    ) {
        /**
         * Stays null until loadStickerImages fetches the stored image or a cut-out is assigned.
         * While it is null the sticker cannot be picked, shown on the board or restroked, and
         * placement falls back to LogStickerPlacement.DEFAULT_ASPECT for it.
         */
        var source: Bitmap? = null
        var imageDirty = false

        /** The image to upload: the stored form of the sticker, or null when it is not in memory. */
        fun uploadBitmap(): Bitmap? = source?.takeIf { !it.isRecycled }

        /** What the canvas shows: a cut-out (or an image about to become one) with its stroke. */
        fun displayBitmap(): Bitmap? {
            // A recycled bitmap counts as no image, so showOnBoard leaves the board unchanged for
            // it.
            val bitmap = uploadBitmap() ?: return null
            // A stored plain photo (cutoutImage false) is drawn bare until setStroke marks it
            // dirty; from then on it is drawn outlined like a cut-out. The outlined image can be
            // wider than source, which is why setStroke and useOriginal rescale nw by the width
            // ratio.
            return if (cutoutImage || imageDirty) StickerStroke.apply(bitmap, stroke) else bitmap
        }

        /**
         * Only imageUrl refers to the image here; source and imageDirty are not carried over. The
         * stroke is split into its style and its colour for the canvas model.
         */
        fun toLogSticker(): LogCanvasSticker = LogCanvasSticker(
            id = id,
            ownerUserId = ownerUserId,
            imageUrl = imageUrl,
            cutoutImage = cutoutImage,
            stroke = stroke.toLogStroke(),
            strokeColor = stroke.toLogStrokeColor(),
            nx = nx,
            ny = ny,
            nw = nw,
            rotation = rotation,
            mirror = mirror,
            z = z,
        )

        companion object {
            // A blank id gets a random UUID, so every editable sticker has an id. The url is
            // trimmed, so a whitespace-only url becomes empty, and the page then treats the
            // sticker as one that was never stored.
            fun from(sticker: LogCanvasSticker) = EditableSticker(
                id = sticker.id.ifBlank { UUID.randomUUID().toString() },
                ownerUserId = sticker.ownerUserId,
                imageUrl = sticker.imageUrl.trim(),
                cutoutImage = sticker.cutoutImage,
                z = sticker.z,
                stroke = sticker.cutoutStroke(),
                nx = sticker.nx,
                ny = sticker.ny,
                nw = sticker.nw,
                rotation = sticker.rotation,
                mirror = sticker.mirror,
            )
        }
    }

    /**
     * Inflated in onCreate; no view is reached before that.
     */
    private lateinit var binding: ActivityLogWallpaperCutoutBinding

    /**
     * Read from the extra and sent with every request and tracking event; a blank id closes the
     * page before any view is wired.
     */
    var wallpaperCanvasId = ""
    /**
     * Sent back unchanged on save; reloadCanvas replaces it with the server's name unless that
     * name is blank.
     */
    private var canvasName = ""
    /**
     * The update stamp this copy of the canvas dates from, compared in isUpdateConflict and
     * replaced on reload.
     */
    private var canvasUpdateTime = ""

    /**
     * One uploader for the whole life of the page.
     */
    internal val ossUploader = LogCanvasOssUploader()
    /**
     * None shows the default picture behind the canvas, and None with no stickers makes save
     * refuse.
     */
    internal var canvasBackground: CutoutBackground = CutoutBackground.None
    /** A document whose save found a newer canvas on the server; kept for "save anyway". */
    internal var pendingSaveDocument: LogCanvasDocument? = null
    /**
     * Blocks a second save while one is running; submitPending clears it in its finally block.
     */
    internal var saving = false
    /**
     * Mirrors the state of the background panel, so the toggle button can flip it.
     */
    internal var backgroundCollapsed = false

    /** Every sticker of the canvas, the one on the board included. */
    private val stickers = mutableListOf<EditableSticker>()
    /**
     * Null while the board is empty. An editing sticker with an empty imageUrl is the new, unsaved
     * one, and several methods check for exactly that.
     */
    private var editing: EditableSticker? = null
    /** The board image of [editing], to turn the board's transform back into normalized values. */
    private var editingDisplay: Bitmap? = null
    /** The photo of the new sticker and its cut-out, for the "original" switch. */
    private var photo: Bitmap? = null
    /**
     * Kept together with photo so useOriginal can swap between the two; deleteEditing drops both.
     */
    private var cutout: Bitmap? = null
    /**
     * The stroke picked last: it is given to the next new sticker and is shown by the panel when
     * no sticker is on the board.
     */
    private var stroke = CutoutStroke(StrokeStyle.SOLID, CutoutStroke.COLORS.first())
    /**
     * Held so a new toggle, or onDestroy, can cancel a running height animation.
     */
    private var backgroundAnimator: ValueAnimator? = null

    /**
     * Created in setupBackgroundPanel, which onCreate calls before anything runs markBackground.
     */
    private lateinit var solidAdapter: CutoutBackgroundAdapter
    private lateinit var gradientAdapter: CutoutBackgroundAdapter
    private lateinit var pictureAdapter: CutoutBackgroundAdapter
    /**
     * Created in setupStrokePanel; syncStrokePanel uses it, so the panel must be set up before the
     * first showOnBoard.
     */
    private lateinit var strokeColorAdapter: CutoutBackgroundAdapter

    /**
     * Built as a field with this activity; its results come in through onActivityResult, and a
     * picked uri goes to cutPhoto.
     */
    private val photoPicker = LogWallpaperPhotoPicker(this) { uri -> cutPhoto(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sink(null)
        binding = ActivityLogWallpaperCutoutBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        // orEmpty turns a missing extra into an empty string, so later checks only need to test
        // for blank.
        wallpaperCanvasId = intent.getStringExtra(EXTRA_CANVAS_ID).orEmpty()
        canvasName = intent.getStringExtra(EXTRA_CANVAS_NAME).orEmpty()
        canvasUpdateTime = intent.getStringExtra(EXTRA_UPDATE_TIME).orEmpty()
        // The return is needed because finish does not stop the rest of onCreate from running.
        if (wallpaperCanvasId.isBlank()) {
            MyToast(this, "画布不存在").show()
            finish()
            return
        }
        // The stickers start with no source; loadStickerImages fetches them at the end of
        // onCreate.
        val document = LogCanvasDocument.parse(intent.getStringExtra(EXTRA_CANVAS_JSON))
        canvasBackground = document.backgroundOrNone().toCutoutBackground()
        stickers.addAll(document.stickersOrEmpty().map { EditableSticker.from(it) })

        binding.backIv.setOnClickListener { finish() }
        binding.saveLayout.setOnSingleClickListener { save() }
        binding.replaceLayout.setOnSingleClickListener { photoPicker.openAlbum() }
        binding.strokeTabTv.setOnClickListener { selectTab(stroke = true) }
        binding.backgroundTabTv.setOnClickListener { selectTab(stroke = false) }
        binding.sheetToggleIv.setOnClickListener { setBackgroundCollapsed(!backgroundCollapsed, true) }
        // Disabled until a photo has been cut, because the switch only swaps the image of the new
        // sticker.
        binding.originalSwitch.isEnabled = false
        binding.originalSwitch.setOnCheckedChangeListener { _, checked -> useOriginal(checked) }
        // Order matters here: the stroke panel creates strokeColorAdapter before anything calls
        // syncStrokePanel, and the background adapters exist before markBackground.
        setupStrokePanel()
        setupBackgroundPanel()
        setupBoard()
        selectTab(stroke = true)
        applyBackground()
        refreshExisting()
        loadStickerImages()

        val imageUri: Uri? = intent.getParcelableExtra(EXTRA_IMAGE_URI)
        // The mode is "photo" when a photo came with the start, and "edit" otherwise.
        track("view_log_wallpaper_cutout_page", "进入抠图页", "mode" to if (imageUri != null) "photo" else "edit")
        // Run last, so the board, panels and background are ready when the cut result arrives.
        if (imageUri != null) cutPhoto(imageUri)
    }

    // ---------------------------------------------------------------- board

    private fun setupBoard() {
        val board = binding.stickerBoard
        // The canvas rect depends on where both views sit, so a layout change in either recomputes
        // it.
        binding.canvasLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateCanvasRect() }
        board.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateCanvasRect() }
        board.onDeleteRequest = { deleteEditing() }
        // Taps that miss the board's sticker go to hit-testing of the stickers drawn below.
        board.onIdleTap = { x, y -> pickStickerAt(x, y) }
    }

    private fun updateCanvasRect() {
        val canvas = binding.canvasLayout
        val board = binding.stickerBoard
        // Gives the canvas in board coordinates. For example, a canvas at left 24 inside a board
        // at left 0 gives a rect starting at x 24, with the canvas's own width and height.
        binding.stickerBoard.setCanvasRect(
            (canvas.left - board.left).toFloat(),
            (canvas.top - board.top).toFloat(),
            canvas.width.toFloat(),
            canvas.height.toFloat()
        )
    }

    /** Writes the board's transform back into the sticker on it. */
    private fun commitEditing() {
        val sticker = editing ?: return
        val display = editingDisplay ?: return
        // With no image on the board, or with an empty rect, the sticker keeps its last values
        // instead of taking a meaningless transform.
        if (!binding.stickerBoard.hasImage()) return
        val t = binding.stickerBoard.stickerTransform()
        val area = binding.stickerBoard.canvasRectSnapshot()
        if (area.width() <= 0f || area.height() <= 0f) return
        // Board pixels become fractions of the canvas. For example, with the area at left 0 and
        // 400 wide, a centerX of 200 gives nx 0.5.
        sticker.nx = (t.centerX - area.left) / area.width()
        sticker.ny = (t.centerY - area.top) / area.height()
        // The width on screen divided by the canvas width. For example, scaleFactor 1.2 with a
        // display 240 wide on a canvas 400 wide gives nw 1.2*240/400 = 0.72.
        sticker.nw = t.scaleFactor * display.width / area.width()
        sticker.rotation = t.rotationDegrees
        sticker.mirror = t.mirror
    }

    /** Puts [sticker] on the board where the canvas has it ([center] places a new one in the middle). */
    private fun showOnBoard(sticker: EditableSticker, center: Boolean = false) {
        // With no image in memory nothing changes: editing stays on the sticker that was shown
        // before.
        val display = sticker.displayBitmap() ?: return
        editing = sticker
        editingDisplay = display
        binding.stickerBoard.showSticker(display, reset = center)
        if (!center) {
            // The reverse of commitEditing: the normalized values are turned back into a board
            // transform.
            binding.stickerBoard.applyNormalizedTransform(sticker.nx, sticker.ny, sticker.nw, sticker.rotation, sticker.mirror)
        }
        // Redraws the layer below, so the sticker now on the board is not also drawn underneath
        // it.
        refreshExisting()
        syncStrokePanel()
    }

    private fun deleteEditing() {
        val sticker = editing ?: return
        stickers.remove(sticker)
        editing = null
        editingDisplay = null
        // The original/cut-out pair belongs only to the new sticker, so it goes with it and the
        // switch is disabled.
        photo = null
        cutout = null
        binding.originalSwitch.isEnabled = false
        binding.stickerBoard.clear()
        refreshExisting()
    }

    /** A tap beside the board's sticker: the topmost other sticker under it comes onto the board. */
    private fun pickStickerAt(x: Float, y: Float) {
        // A sticker that has never been stored can only be drawn from the board, so it stays there.
        if (editing?.imageUrl?.isEmpty() == true) return
        // Same normalization as commitEditing, so the tap point and the sticker positions share
        // one space.
        val area = binding.stickerBoard.canvasRectSnapshot()
        if (area.width() <= 0f || area.height() <= 0f) return
        val nx = (x - area.left) / area.width()
        val ny = (y - area.top) / area.height()
        // Reversed, so the first hit found is the topmost sticker.
        val hit = stickers.sortedWith(EditableStickerZComparator()).asReversed().firstOrNull { sticker ->
            if (sticker === editing) return@firstOrNull false
            // Stickers whose image has not loaded cannot be hit.
            val display = sticker.uploadBitmap() ?: return@firstOrNull false
            // Cut-outs are drawn with stroke padding, so their padded size gives the aspect.
            // coerceAtLeast(1) keeps a zero height from dividing by zero.
            val padded = if (sticker.cutoutImage) StickerStroke.paddedSize(display.width, display.height)
            else display.width to display.height
            val bounds = LogStickerPlacement.bounds(
                LogStickerPlacement.Occupied(sticker.nx, sticker.ny, sticker.nw, sticker.rotation,
                    padded.first.toFloat() / padded.second.coerceAtLeast(1))
            )
            nx in bounds.left..bounds.right && ny in bounds.top..bounds.bottom
        } ?: return
        // Commits first, so the sticker leaving the board keeps the edits made on it.
        commitEditing()
        showOnBoard(hit)
    }

    /** The canvas without the sticker on the board, drawn under the board. */
    private fun refreshExisting() {
        // Only stored stickers are drawn below; an unsaved one exists only as the board's image.
        val others = stickers.filter { it !== editing && it.imageUrl.isNotEmpty() }.map { it.toLogSticker() }
        binding.existingStickersView.bind(LogCanvasDocument(stickers = others, coverImageUrl = ""), "")
    }

    /** Loads the stored images of the canvas's stickers, needed to pick and edit them. */
    private fun loadStickerImages() {
        // Only stickers that have a url and no bitmap yet; with none of them no coroutine starts.
        val pending = stickers.filter { it.source == null && it.imageUrl.isNotEmpty() }
        if (pending.isEmpty()) return
        // lifecycleScope cancels the loads if the page is destroyed.
        lifecycleScope.launch {
            pending.forEach { sticker ->
                val bitmap = withContext(Dispatchers.IO) { LogCanvasPreviewView.loadBitmap(applicationContext, sticker.imageUrl) }
                // Checked again because a bitmap may have been set while the load was running;
                // that bitmap is kept.
                if (sticker.source == null) sticker.source = bitmap
            }
        }
    }

    // ---------------------------------------------------------------- photo

    /** Decodes, mattes and places the photo at [uri] as the new sticker (replacing a new one not yet saved). */
    private fun cutPhoto(uri: Uri) {
        // An unsaved sticker on the board gets replaced, so it does not count toward the limit.
        // For example, a full canvas whose new sticker is still unsaved can still take another
        // photo.
        val replacing = editing?.takeIf { it.imageUrl.isEmpty() }
        if (replacing == null && stickers.size >= LogCanvasDocument.MAX_STICKERS) {
            MyToast(this, "一张画布最多贴${LogCanvasDocument.MAX_STICKERS}张").show()
            return
        }
        // Every exit from the coroutine below dismisses this dialog in its finally block.
        showLoadingDialog("抠图中…")
        lifecycleScope.launch {
            try {
                // error throws with this message, and the catch block shows that message as the
                // toast.
                val source = withContext(Dispatchers.IO) { decodeCutoutBitmap(uri) } ?: error("打不开照片")
                // The raw photo stays on the board while the matting runs.
                binding.stickerBoard.showPlain(source)
                val run = RemoteMatter.cut(this@LogWallpaperCutoutActivity, source)
                val cut = run.sticker
                track("log_wallpaper_cutout_result", "抠图完成", "result" to if (cut != null) "success" else "no_subject")
                // No subject found: the board goes back to what it showed before, and the finally
                // block still closes the dialog.
                if (cut == null) {
                    MyToast(this@LogWallpaperCutoutActivity, "没有识别到主体，换张照片试试").show()
                    restoreBoard()
                    return@launch
                }
                // The matting call suspends, so the page may be gone by now.
                if (isDestroyed) return@launch
                // Commits the current sticker before a new one takes the board.
                commitEditing()
                replacing?.let { stickers.remove(it) }
                photo = source
                cutout = cut
                binding.originalSwitch.isEnabled = true
                // The listener is removed while the switch is reset, so unchecking it does not
                // call useOriginal.
                binding.originalSwitch.setOnCheckedChangeListener(null)
                binding.originalSwitch.isChecked = false
                binding.originalSwitch.setOnCheckedChangeListener { _, checked -> useOriginal(checked) }
                // The empty imageUrl marks the sticker as unsaved. z is one above the highest, so
                // it is 1 on an empty canvas.
                val sticker = EditableSticker(
                    id = UUID.randomUUID().toString(),
                    ownerUserId = Constant.uid.orEmpty(),
                    imageUrl = "",
                    cutoutImage = true,
                    z = (stickers.maxOfOrNull { it.z } ?: 0) + 1,
                    stroke = stroke,
                ).apply { this.source = cut }
                // Placed before it is added, so it does not count as taking up its own spot.
                placeNewSticker(sticker)
                stickers.add(sticker)
                // nw 0 means no free spot was found, so the board centres the sticker instead of
                // applying its values.
                showOnBoard(sticker, center = sticker.nw <= 0f)
                run.stickerRect?.let { binding.stickerBoard.animateFromPhoto(source, it) }
            } catch (e: Exception) {
                // Cancellation is thrown on, so that leaving the page is not reported as a failed
                // cut.
                if (e is CancellationException) throw e
                track("log_wallpaper_cutout_result", "抠图完成", "result" to "fail")
                if (!isDestroyed) {
                    MyToast(this@LogWallpaperCutoutActivity, e.message?.takeIf { it.isNotBlank() } ?: "抠图失败").show()
                    restoreBoard()
                }
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /** Back to what the board showed before a photo that could not be cut. */
    private fun restoreBoard() {
        // The sticker that was on the board comes back; with none, the board is emptied.
        val sticker = editing
        if (sticker != null) showOnBoard(sticker) else binding.stickerBoard.clear()
    }

    /** A spot clear of the other stickers; nw 0 (none placed yet) means the middle of the canvas. */
    private fun placeNewSticker(sticker: EditableSticker) {
        // With no image the sticker keeps its default placement values.
        val display = sticker.displayBitmap() ?: return
        val occupied = stickers.map { other ->
            val image = other.uploadBitmap()
            // A neighbour whose image has not loaded is counted at the default aspect.
            val aspect = if (image == null) LogStickerPlacement.DEFAULT_ASPECT else {
                val (w, h) = if (other.cutoutImage) StickerStroke.paddedSize(image.width, image.height) else image.width to image.height
                w.toFloat() / h.coerceAtLeast(1)
            }
            LogStickerPlacement.Occupied(other.nx, other.ny, other.nw, other.rotation, aspect)
        }
        // The aspect of the new sticker, for example 300x600 gives 0.5; a null result means no
        // free spot was found.
        val placement = LogStickerPlacement.place(occupied, display.width.toFloat() / display.height.coerceAtLeast(1))
        if (placement == null) {
            sticker.nw = 0f
        } else {
            sticker.nx = placement.nx
            sticker.ny = placement.ny
            sticker.nw = placement.nw
        }
    }

    /** The new sticker as the whole photo (checked) or as its cut-out. */
    private fun useOriginal(checked: Boolean) {
        // Only the unsaved new sticker can switch images, and only once the chosen image exists.
        val sticker = editing?.takeIf { it.imageUrl.isEmpty() } ?: return
        val image = (if (checked) photo else cutout) ?: return
        commitEditing()
        val oldWidth = editingDisplay?.width ?: 0
        sticker.source = image
        // Scales nw by the new width over the old one, so the board scale stays the same. For
        // example, nw 0.3 going from 300 to 600 pixels wide becomes 0.6.
        sticker.displayBitmap()?.let { if (oldWidth > 0) sticker.nw *= it.width.toFloat() / oldWidth }
        showOnBoard(sticker)
    }

    // ---------------------------------------------------------------- stroke

    private fun strokeLayouts() = listOf(
        StrokeStyle.NONE to binding.strokeNoneLayout,
        StrokeStyle.SOLID to binding.strokeSolidLayout,
        StrokeStyle.DASHED to binding.strokeDashedLayout,
        StrokeStyle.DOTTED to binding.strokeDottedLayout,
        StrokeStyle.DOUBLE to binding.strokeDoubleLayout,
        StrokeStyle.SWEET to binding.strokeSweetLayout,
        StrokeStyle.WEAVE to binding.strokeWeaveLayout,
    )

    private fun setupStrokePanel() {
        strokeLayouts().forEach { (style, layout) ->
            layout.setOnClickListener { setStroke(CutoutStroke(style, stroke.color?.takeIf { style == stroke.style })) }
        }
        // Reuses the background list adapter, with each stroke colour as a Solid item.
        strokeColorAdapter = CutoutBackgroundAdapter(CutoutStroke.COLORS.map { CutoutBackground.Solid(it) }, 28, 0f) { position ->
            val color = CutoutStroke.COLORS[position]
            // A colour picked while the stroke is NONE switches the style to SOLID, so the colour
            // shows.
            val style = if (stroke.isNone) StrokeStyle.SOLID else stroke.style
            setStroke(CutoutStroke(style, color))
        }
        binding.strokeColorList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.strokeColorList.adapter = strokeColorAdapter
        syncStrokePanel()
    }

    /**
     * Also becomes the stroke for the next new sticker, even when the board is empty.
     */
    private fun setStroke(next: CutoutStroke) {
        stroke = next
        val sticker = editing
        // A sticker whose image has not loaded keeps its old stroke.
        if (sticker != null && sticker.uploadBitmap() != null) {
            commitEditing()
            val oldWidth = editingDisplay?.width ?: 0
            sticker.stroke = next
            // A stored image that is not a cut-out cannot take a stroke: it is stored again as one.
            if (!sticker.cutoutImage) sticker.imageDirty = true
            // The stroke padding changes the image width, so nw is rescaled to keep the scale on
            // screen.
            sticker.displayBitmap()?.let { if (oldWidth > 0) sticker.nw *= it.width.toFloat() / oldWidth }
            showOnBoard(sticker)
        }
        syncStrokePanel()
    }

    private fun syncStrokePanel() {
        val current = editing?.stroke ?: stroke
        strokeLayouts().forEach { (style, layout) -> layout.isSelected = style == current.style }
        // indexOf gives -1 when the colour is not in COLORS, the same "no match" value that
        // markBackground passes.
        strokeColorAdapter.setSelected(CutoutStroke.COLORS.indexOf(current.color))
    }

    // ---------------------------------------------------------------- background

    private fun setupBackgroundPanel() {
        // None comes first, so it can be chosen from the solid row.
        val solids = listOf(CutoutBackground.None) + SOLID_COLORS.map { CutoutBackground.Solid(it) }
        val gradients = GRADIENTS.map { CutoutBackground.Gradient(it.first, it.second) }
        solidAdapter = CutoutBackgroundAdapter(solids, 36, 0f) { chooseBackground(solidAdapter, it) }
        gradientAdapter = CutoutBackgroundAdapter(gradients, 36, 8f) { chooseBackground(gradientAdapter, it) }
        // Stays empty until the picture list has loaded below.
        pictureAdapter = CutoutBackgroundAdapter(emptyList(), 48, 8f) { chooseBackground(pictureAdapter, it) }
        listOf(
            binding.solidList to solidAdapter,
            binding.gradientList to gradientAdapter,
            binding.pictureList to pictureAdapter
        ).forEach { (list, adapter) ->
            list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = adapter
        }
        markBackground()
        lifecycleScope.launch {
            val pictures = loadPictureBackgroundList()
            // The list loads asynchronously, so the page may have closed in the meantime.
            if (isDestroyed) return@launch
            val current = canvasBackground
            // A picture the canvas uses but the list no longer has stays choosable.
            val all = if (current is CutoutBackground.Picture && pictures.none { it.resourceId == current.resourceId }) {
                listOf(current) + pictures
            } else {
                pictures
            }
            pictureAdapter.submit(all)
            markBackground()
        }
    }

    private fun chooseBackground(adapter: CutoutBackgroundAdapter, position: Int) {
        // A position with no item leaves the background as it was.
        canvasBackground = adapter.itemAt(position) ?: return
        applyBackground()
        markBackground()
    }

    /** Marks the chosen background in whichever list holds it. */
    private fun markBackground() {
        listOf(solidAdapter, gradientAdapter, pictureAdapter).forEach { adapter ->
            val index = (0 until adapter.itemCount).firstOrNull { i ->
                val item = adapter.itemAt(i)
                // Picture items are matched by resourceId, since an equal picture may be a
                // different object.
                item == canvasBackground || (item is CutoutBackground.Picture &&
                    (canvasBackground as? CutoutBackground.Picture)?.resourceId == item.resourceId)
            } ?: -1
            adapter.setSelected(index)
        }
    }

    private fun applyBackground() {
        val iv = binding.canvasBgIv
        // Clears any picture load still in flight, so it cannot overwrite a colour set just now.
        Glide.with(iv).clear(iv)
        when (val bg = canvasBackground) {
            CutoutBackground.None -> iv.setImageResource(R.mipmap.bg_log_cutout)
            is CutoutBackground.Solid -> iv.setImageDrawable(ColorDrawable(bg.color))
            is CutoutBackground.Gradient -> iv.setImageDrawable(
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(bg.top, bg.bottom))
            )
            is CutoutBackground.Picture -> Glide.with(iv).load(bg.imageUrl).centerCrop().into(iv)
        }
    }

    private fun selectTab(stroke: Boolean) {
        binding.strokeTabTv.isSelected = stroke
        binding.backgroundTabTv.isSelected = !stroke
        binding.strokePanel.visibility = if (stroke) View.VISIBLE else View.GONE
        binding.backgroundScroll.visibility = if (stroke) View.GONE else View.VISIBLE
        // The collapse toggle only belongs to the background tab.
        binding.sheetToggleIv.visibility = if (stroke) View.GONE else View.VISIBLE
        if (!stroke) {
            // Opened again once the panel is laid out, when it was left collapsed.
            OneShotPreDrawListener.add(
                binding.backgroundScroll,
                ExpandBackgroundPreDrawRunnable(binding.backgroundScroll, binding.backgroundScroll, this)
            )
        }
    }

    /** Folds the background panel away (height 0) or opens it to its content height. */
    fun setBackgroundCollapsed(collapsed: Boolean, animate: Boolean) {
        backgroundCollapsed = collapsed
        binding.sheetToggleIv.rotation = if (collapsed) 180f else 0f
        val scroll = binding.backgroundScroll
        // Cancelled first, so two animations never set the height at the same time.
        backgroundAnimator?.cancel()
        val target = if (collapsed) 0 else {
            // Measured at the sheet's exact width with an unspecified height, which gives the full
            // content height to open to.
            scroll.measure(
                View.MeasureSpec.makeMeasureSpec(binding.sheetLayout.width.coerceAtLeast(1), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            scroll.measuredHeight
        }
        if (!animate) {
            // Without animation the height is set straight to 0 or WRAP_CONTENT, not to a measured
            // value.
            updateHeight(scroll, if (collapsed) 0 else ViewGroup.LayoutParams.WRAP_CONTENT)
            return
        }
        // Runs from the current height to the target over BACKGROUND_ANIM_MS.
        val animator = ValueAnimator.ofInt(scroll.height, target).setDuration(BACKGROUND_ANIM_MS)
        animator.addUpdateListener { updateHeight(scroll, it.animatedValue as Int) }
        animator.addListener(BackgroundCollapseListener(collapsed, scroll, this))
        backgroundAnimator = animator
        animator.start()
    }

    fun updateHeight(view: View, height: Int) {
        val params = view.layoutParams ?: return
        // Leaves the layout params alone when nothing changed, so no new layout pass is asked for.
        if (params.height == height) return
        params.height = height
        view.layoutParams = params
    }

    // ---------------------------------------------------------------- save

    private fun save() {
        if (saving) return
        track("click_log_wallpaper_save", "点击保存", "sticker_count" to stickers.size)
        commitEditing()
        // A canvas with no stickers still saves if it has a background.
        if (stickers.isEmpty() && canvasBackground == CutoutBackground.None) {
            MyToast(this, "先贴一张照片吧").show()
            return
        }
        // The cover is drawn now on the main thread, before the coroutine starts.
        val cover = drawCover() ?: run {
            MyToast(this, "保存失败").show()
            return
        }
        saving = true
        showLoadingDialog("保存中…")
        // A copy, so later edits cannot change what this save sends.
        val snapshots = stickers.toList()
        lifecycleScope.launch { saveCanvasCoroutine(snapshots, cover) }
    }

    /** The canvas as shown (background, the other stickers, the board's sticker) at twice its logical size. */
    private fun drawCover(): Bitmap? {
        val layout = binding.canvasLayout
        if (layout.width <= 0 || layout.height <= 0) return null
        val bitmap = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White first, so transparent areas of the cover come out white.
        canvas.drawColor(Color.WHITE)
        canvas.save()
        // Fits the layout to the cover size. For example, a layout of 228x470 is drawn at scale 2
        // on both axes.
        canvas.scale(COVER_WIDTH.toFloat() / layout.width, COVER_HEIGHT.toFloat() / layout.height)
        layout.draw(canvas)
        canvas.restore()
        binding.stickerBoard.drawExport(canvas)
        return bitmap
    }

    internal suspend fun fetchUpdateTime(): String? {
        val response = withContext(Dispatchers.IO) {
            RetrofitClient.getInstance().apiService.getLogWallpaperCanvasUpdateTime(wallpaperCanvasId)
        }
        // Any failed response gives null, and isUpdateConflict treats null as no conflict.
        if (!response.success || response.code != 200) return null
        return response.result?.trim()
    }

    /** The canvas changed on the server since this page got it. */
    internal fun isUpdateConflict(updateTime: String?): Boolean =
        !updateTime.isNullOrBlank() && canvasUpdateTime.isNotBlank() && updateTime != canvasUpdateTime

    internal suspend fun submitCanvasUpdate(document: LogCanvasDocument) {
        val body = ApiService.UpdateLogWallpaperCanvasBody(
            wallpaperCanvasId = wallpaperCanvasId,
            name = canvasName,
            canvasJson = LogCanvasDocument.toJson(document),
            coverUrl = document.coverUrl().ifBlank { null }
        )
        val response = withContext(Dispatchers.IO) {
            RetrofitClient.getInstance().apiService.submitCanvasUpdateRequest(body)
        }
        // Checked after the network call, since the page may have closed meanwhile.
        if (isDestroyed) return
        // On failure the page stays open and pendingSaveDocument is kept.
        if (!response.success) {
            MyToast(this, response.message.ifBlank { "保存失败" }).show()
            return
        }
        pendingSaveDocument = null
        LogWallpaperStore.notifyIfActive(this, wallpaperCanvasId)
        MyToast(this, "保存成功").show()
        track("log_wallpaper_save_success", "保存成功", "sticker_count" to document.stickersOrEmpty().size)
        // RESULT_OK reaches callers that started the page with REQUEST_CODE.
        setResult(Activity.RESULT_OK)
        finish()
    }

    internal fun showUpdateConflictDialog() {
        AlertDialog.Builder(this)
            .setTitle("画布已更新")
            .setMessage("好友刚刚更新了这张画布，继续保存会覆盖好友的修改")
            .setPositiveButton("仍然保存") { _, _ -> submitPending() }
            .setNegativeButton("刷新画布") { _, _ -> reloadCanvas() }
            .show()
    }

    private fun submitPending() {
        val document = pendingSaveDocument ?: return
        // Set again here because this save comes from the dialog, not from save.
        saving = true
        showLoadingDialog("保存中…")
        lifecycleScope.launch {
            try {
                submitCanvasUpdate(document)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                if (!isDestroyed) MyToast(this@LogWallpaperCutoutActivity, "保存失败").show()
            } finally {
                saving = false
                dismissLoadingDialog()
            }
        }
    }

    /** Takes the partner's newer canvas; a new sticker not yet saved stays on the board. */
    private fun reloadCanvas() {
        // The kept document is dropped, so it cannot be saved after the reload.
        pendingSaveDocument = null
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { loadCanvasDetail() }
                val detail = response.result
                // Both a failed response and a closed page stop here; the toast is only shown
                // while the page is open.
                if (!response.success || isDestroyed) {
                    if (!isDestroyed) MyToast(this@LogWallpaperCutoutActivity, response.message.ifBlank { "获取画布失败" }).show()
                    return@launch
                }
                // Commits first, so the unsaved sticker keeps its place on the board across the
                // reload.
                commitEditing()
                val fresh = editing?.takeIf { it.imageUrl.isEmpty() }
                val document = LogCanvasDocument.parse(detail.canvasJson)
                canvasUpdateTime = detail.updateTime.orEmpty()
                canvasName = detail.name?.trim().orEmpty().ifBlank { canvasName }
                canvasBackground = document.backgroundOrNone().toCutoutBackground()
                stickers.clear()
                stickers.addAll(document.stickersOrEmpty().map { EditableSticker.from(it) })
                if (fresh != null) {
                    // The unsaved sticker goes above every sticker that came from the server.
                    fresh.z = (stickers.maxOfOrNull { it.z } ?: 0) + 1
                    stickers.add(fresh)
                } else {
                    // With no unsaved sticker the board is emptied, because the stickers it held
                    // have been replaced.
                    editing = null
                    editingDisplay = null
                    binding.stickerBoard.clear()
                }
                applyBackground()
                markBackground()
                refreshExisting()
                loadStickerImages()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                if (!isDestroyed) MyToast(this@LogWallpaperCutoutActivity, "获取画布失败").show()
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    private fun track(event: String, trigger: String, vararg props: Pair<String, Any?>) {
        // canvas_id is always sent; a prop with the same key would replace it, because the later
        // map wins.
        LogWallpaperTracker.track(this, event, event, trigger, mapOf("canvas_id" to wallpaperCanvasId) + props)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker handles its own requests first; all other results go to the base class.
        if (photoPicker.onActivityResult(requestCode, resultCode, data)) return
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Stops the height animation, so its listener does not touch views after the page is
        // destroyed.
        backgroundAnimator?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Callers look for this code with RESULT_OK after a successful save.
         */
        const val REQUEST_CODE = 9302
        private const val EXTRA_IMAGE_URI = "image_uri"
        private const val EXTRA_CANVAS_ID = "wallpaper_canvas_id"
        private const val EXTRA_CANVAS_NAME = "canvas_name"
        private const val EXTRA_CANVAS_JSON = "canvas_json"
        private const val EXTRA_UPDATE_TIME = "canvas_update_time"
        private const val BACKGROUND_ANIM_MS = 220L
        /**
         * The size of the cover bitmap that drawCover renders.
         */
        private const val COVER_WIDTH = 456
        private const val COVER_HEIGHT = 940

        /**
         * Written as Long literals because opaque ARGB values are above Int.MAX_VALUE; toInt keeps
         * the low 32 bits.
         */
        private val SOLID_COLORS = listOf(
            0xFFFFFFFF, 0xFFEDEDED, 0xFFFFE5AC, 0xFFFFA2D9, 0xFFCFE5FF, 0xFF809CFA, 0xFF8AB04D, 0xFF242933
        ).map { it.toInt() }
        private val GRADIENTS = listOf(
            0xFFFFDEE9 to 0xFFB5FFFC, 0xFF8EC5FC to 0xFFE0C3FC, 0xFFFAD961 to 0xFFF76B1C, 0xFFD4FC79 to 0xFF96E6A1
        ).map { it.first.toInt() to it.second.toInt() }

        /** Opens the page on [imageUri], to cut it out and add it to the canvas. */
        fun start(
            context: Context,
            imageUri: Uri,
            canvasId: String,
            canvasName: String,
            canvasJson: String,
            canvasUpdateTime: String
        ) {
            // The image uri is the only extra that start adds beyond startEdit.
            launch(context, intent(context, canvasId, canvasName, canvasJson, canvasUpdateTime).putExtra(EXTRA_IMAGE_URI, imageUri))
        }

        /** Opens the page on the canvas as it is, to edit its stickers and background. */
        fun startEdit(context: Context, canvasId: String, canvasName: String, canvasJson: String, canvasUpdateTime: String) {
            launch(context, intent(context, canvasId, canvasName, canvasJson, canvasUpdateTime))
        }

        private fun intent(context: Context, canvasId: String, canvasName: String, canvasJson: String, canvasUpdateTime: String) =
            Intent(context, LogWallpaperCutoutActivity::class.java)
                .putExtra(EXTRA_CANVAS_ID, canvasId)
                .putExtra(EXTRA_CANVAS_NAME, canvasName)
                .putExtra(EXTRA_CANVAS_JSON, canvasJson)
                .putExtra(EXTRA_UPDATE_TIME, canvasUpdateTime)

        @Suppress("DEPRECATION")
        private fun launch(context: Context, intent: Intent) {
            // From an Activity the page is started for a result; from any other context it needs a
            // new task, and no result comes back.
            if (context is Activity) context.startActivityForResult(intent, REQUEST_CODE)
            else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
