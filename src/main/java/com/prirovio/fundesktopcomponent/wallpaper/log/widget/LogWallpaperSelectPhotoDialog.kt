/*
 * A bottom-anchored dialog that lets the user take a photo, pick one from the album, or tap an
 * example from a horizontal list loaded from the server. Construction inflates the layout, wires
 * the buttons to the photo picker and starts loadExamples at once. loadExamples fetches one page
 * on the IO dispatcher, maps each record through toExample, and hands the list to the adapter on
 * the main thread. dismiss sets closed and cancels the scope, so late results and taps do nothing;
 * openingExample lets only one example reach onExampleClick.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.databinding.DialogLogWallpaperSelectPhotoBinding
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.log.adapter.LogWallpaperPartner
import com.prirovio.fundesktopcomponent.wallpaper.log.adapter.LogWallpaperTemplateAdapter
import com.prirovio.fundesktopcomponent.widget.MyToast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LogWallpaperSelectPhotoDialog(
    context: Context,
    private val photoPicker: LogWallpaperPhotoPicker,
    private val onExampleClick: (String) -> Unit
) : Dialog(context) {
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Main.immediate applies
     * UI updates without re-dispatching when already on the main thread. The scope is cancelled
     * only in dismiss.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val binding: DialogLogWallpaperSelectPhotoBinding
    private lateinit var adapter: LogWallpaperTemplateAdapter
    /**
     * Set only in dismiss and never cleared, so a dismissed instance ignores any later load result
     * or tap.
     */
    private var closed = false
    /**
     * Never reset in the shown code, so after the first forwarded example, every later tap is
     * ignored for the life of this dialog.
     */
    private var openingExample = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogLogWallpaperSelectPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        window!!.apply {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        binding.ivClose.setOnClickListener { dismiss() }
        binding.cameraIv.setOnSingleClickListener { photoPicker.openCamera() }
        binding.albumIv.setOnSingleClickListener { photoPicker.openAlbum() }
        // The adapter must exist before loadExamples runs, because the load later submits to it.
        // Taps on a template reach openExample with the tapped partner.
        adapter = LogWallpaperTemplateAdapter(emptyList(), {}, ::openExample)
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null
        loadExamples()
    }

    private fun loadExamples() {
        scope.launch {
            val list = withContext(Dispatchers.IO) {
                try {
                    val response = RetrofitClient.getInstance().apiService
                        .getResListByCode(STYLE_CODE_EXAMPLE, 1, EXAMPLE_PAGE_SIZE)
                    // An unsuccessful response yields null, which shows the failure toast. A
                    // successful response with no records yields an empty list instead.
                    if (!response.success) return@withContext null
                    // The index is the position in the raw records, so colours follow that
                    // position even when records are dropped. For example, index 5 gives 5 % 4 =
                    // 1, the second colour.
                    response.result.records.orEmpty().mapIndexedNotNull { index, bean -> bean.toExample(index) }
                } catch (e: Exception) {
                    // Cancellation from dismiss is rethrown rather than turned into null, so a
                    // closed dialog does not show the failure toast.
                    if (e is CancellationException) throw e
                    null
                }
            }
            // Checked once the IO work returns, so a dialog dismissed in the meantime neither
            // toasts nor touches the adapter.
            if (closed) return@launch
            if (list == null) {
                MyToast(context, "获取示例失败").show()
                return@launch
            }
            adapter.submit(list)
        }
    }

    private fun openExample(partner: LogWallpaperPartner) {
        if (openingExample || closed) return
        // 优先传 sourceUrl，为空时退回 avatarUrl。
        val sourceUrl = partner.sourceUrl?.trim().orEmpty().ifEmpty { partner.avatarUrl?.trim().orEmpty() }
        // When both values are blank, openingExample stays false, so the user can tap another
        // example.
        if (sourceUrl.isEmpty()) return
        openingExample = true
        onExampleClick(sourceUrl)
    }

    override fun dismiss() {
        closed = true
        scope.cancel()
        super.dismiss()
    }

    private fun WallpaperBean.toExample(index: Int): LogWallpaperPartner? {
        val cleanId = id.trim()
        val displayUrl = displayCoverUrl().trim()
        // 示例原图以 cover_url 优先，为空时退回展示图。
        val sourceOrAvatarUrl = coverUrl?.trim().orEmpty().ifEmpty { displayUrl }
        // Records with a blank id, or with no cover and no display image, are dropped.
        if (cleanId.isEmpty() || sourceOrAvatarUrl.isEmpty()) return null
        return LogWallpaperPartner(
            id = cleanId,
            name = name?.trim().orEmpty(),
            avatarUrl = displayUrl.ifEmpty { sourceOrAvatarUrl },
            placeholderColor = PLACEHOLDER_COLORS[index % PLACEHOLDER_COLORS.size],
            sourceUrl = sourceOrAvatarUrl
        )
    }

    companion object {
        private val PLACEHOLDER_COLORS = intArrayOf(
            R.color.log_wallpaper_avatar_1,
            R.color.log_wallpaper_avatar_2,
            R.color.log_wallpaper_avatar_3,
            R.color.log_wallpaper_avatar_4
        )
        private const val STYLE_CODE_EXAMPLE = "log_creation_example"
        /**
         * Only page 1 is requested, so at most 20 examples are shown.
         */
        private const val EXAMPLE_PAGE_SIZE = 20
    }
}
