/*
 * Collects a text feedback report with up to nine optional photos or videos and submits it. Typing
 * enables the submit button, and confirming the dialog either submits the text directly or first
 * uploads each attachment one at a time. Each upload is started from the previous upload's success
 * callback, and the report is submitted after the last one. The shared `list` always keeps an
 * empty-string slot at index 0 for the add cell, followed by the picked paths. The album picker's
 * result replaces that list, and the grid adapter's deletes edit it in place.
 */
package com.prirovio.fundesktopcomponent.mine.view

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.permissions.XXPermissions
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityFeedbackBinding
import com.prirovio.fundesktopcomponent.homepage.MyApplication
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.adapter.FeedbackPhotoRvAdapter
import com.prirovio.fundesktopcomponent.mine.util.FeedbackUploadLimitHelper
import com.prirovio.fundesktopcomponent.mine.util.FeedbackVideoSizeFilter
import com.prirovio.fundesktopcomponent.mine.util.FileMediaTypeHelper
import com.prirovio.fundesktopcomponent.mine.util.FileUploadHelper
import com.prirovio.fundesktopcomponent.util.ApplyPermissionHelper
import com.prirovio.fundesktopcomponent.util.DeviceInfoUtils
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.widget.PermissionTipsDialog
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import com.prirovio.fundesktopcomponent.widget.UploadLoadingDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackActivity : BaseActivity() {
    private lateinit var binding: ActivityFeedbackBinding
    /**
     * Index 0 is always the empty add-cell slot and real paths follow it, so the attachment count
     * is size - 1 and uploads start at 1.
     */
    private val list = mutableListOf<String>()
    /**
     * Request code that matches the picker launched in openAlbum with the result handled in
     * onActivityResult.
     */
    private val selectPhotoCode = 10010
    /**
     * Receives the uploaded file URLs in the same order as the attachments. It is cleared at the
     * start of each upload run.
     */
    val urlList = java.util.ArrayList<String>()
    /**
     * Holds at most one upload progress dialog, so it can be dismissed from callbacks and from
     * onDestroy.
     */
    private var uploadLoadingDialog: UploadLoadingDialog? = null
    /**
     * When there is no cached user or no mobile number, calling toString on the null yields the
     * text "null".
     */
    var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#F3F5F7", true)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val infoCache = UserInfoCache.getCache(this)
        phone = infoCache?.mobile.toString()
        clickListener()
        initPhotoRv()
    }

    private fun clickListener() {
        binding.backIv.setOnClickListener {
            finish()
        }

        binding.scrollView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                binding.editText.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.editText, InputMethodManager.SHOW_IMPLICIT)
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // while the editor gets focus and the keyboard.
                return false
            }
        })

        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty editor disables the submit button and greys the counter. Any text
                // enables the button and shows the length, for example 12 for twelve characters.
                if (s.toString().length > 0) {
                    binding.commitTv.isSelected = true
                    binding.commitTv.isEnabled = true
                    binding.numTv.setTextColor(resources.getColor(R.color.main_black))
                } else {
                    binding.commitTv.isSelected = false
                    binding.commitTv.isEnabled = false
                    binding.numTv.setTextColor(resources.getColor(R.color.gray_c))
                }
                binding.numTv.text = s.toString().length.toString()
            }
        })

        binding.commitTv.setOnSingleClickListener {
            val content = binding.editText.text.toString()
            // The empty check is repeated because the click handler does not rely on the enabled
            // state alone.
            if (content.isEmpty()) {
                toast("请输入反馈内容")
            } else {
                showTipsDialog(content)
            }
        }
    }

    private fun showTipsDialog(content: String) {
        val dialog = TipsDialog(this, "确定提交反馈？", "")
        val confirmTv = dialog.binding.confirmTv
        confirmTv.setOnSingleClickListener {
            dialog.dismiss()
            // A size above 1 means at least one real attachment exists beyond the add slot. For
            // example, ["", a] uploads a first, and [""] submits the text at once.
            if (list.size > 1) {
                uploadImages()
            } else {
                commitFeedback(content)
            }
        }
        dialog.show()
    }

    /**
     * 上传图片
     */
    private fun uploadImages() {
        urlList.clear()
        showUploadLoadingDialog()
        toUploadFile(list, 1)
    }

    private fun showUploadLoadingDialog() {
        // Dismisses any earlier dialog first, so repeated submissions never stack two progress
        // dialogs.
        uploadLoadingDialog?.dismiss()
        uploadLoadingDialog = UploadLoadingDialog(this).also { it.show() }
    }

    private fun dismissUploadLoadingDialog() {
        uploadLoadingDialog?.dismiss()
        uploadLoadingDialog = null
    }

    /**
     * Uploads one attachment and, on success, calls itself for the next position. This keeps
     * uploads strictly sequential and keeps urlList in order. For ["", a, b], the call at position
     * 1 leads to position 2, and because 2 equals size - 1 the text is submitted next.
     */
    private fun toUploadFile(list: MutableList<String>, position: Int) {
        val selectedPath = list[position]
        // The size check is repeated here because a failing video stops the whole chain before any
        // later file is sent. URLs already collected stay in urlList until the next run clears it.
        if (FileMediaTypeHelper.isVideo(selectedPath) &&
            FeedbackUploadLimitHelper.isVideoOversized(selectedPath)
        ) {
            dismissUploadLoadingDialog()
            toast(getString(R.string.feedback_video_too_large))
            return
        }
        // A new helper is created for each file and tied to lifecycleScope, so its work follows
        // the activity's lifecycle.
        val fileUploadHelper = FileUploadHelper(lifecycleScope)
        val mimeType = FileMediaTypeHelper.uploadMimeType(list[position])
        fileUploadHelper.uploadFile(list[position], mimeType, object : FileUploadHelper.UploadCallback {
            override fun onSuccess(fileUrl: String) {
                urlList.add(fileUrl)
                if (position < list.size - 1) {
                    toUploadFile(list, position + 1)
                } else {
                    // The text is read again here, not taken from the dialog, because it may have
                    // been edited while the uploads ran.
                    val content = binding.editText.text.toString()
                    if (content.isEmpty()) {
                        dismissUploadLoadingDialog()
                        toast("请输入反馈内容")
                    } else {
                        dismissUploadLoadingDialog()
                        commitFeedback(content)
                    }
                }
            }

            override fun onFailure(message: String?) {
                // A failure ends the chain, and no later files or submission are attempted.
                dismissUploadLoadingDialog()
                if (message != null) {
                    toastShort(message)
                }
            }
        })
    }

    private fun commitFeedback(content: String) {
        showLoadingDialog("提交中")
        // The device info is gathered first, then the request runs on the IO dispatcher. Any
        // exception shows a failure message, and the finally block always closes the loading dialog.
        // On success the screen closes; otherwise the server's message is shown.
        lifecycleScope.launch {
            try {
                val deviceInfo = DeviceInfoUtils.getDeviceInfo(MyApplication.context)
                val result = withContext(Dispatchers.IO) { feedbackResult(this@FeedbackActivity, content, deviceInfo) }
                if (result.success) {
                    toast("提交成功")
                    finish()
                } else {
                    toast(result.message)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                toast("提交失败，请稍后重试")
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    private fun initPhotoRv() {
        list.add("")
        // Four-column grid. The adapter shares this same list instance, so changes here only
        // appear after notifyDataSetChanged.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        val adapter = FeedbackPhotoRvAdapter(this, list)
        binding.recyclerView.adapter = adapter
        adapter.setListener(object : FeedbackPhotoRvAdapter.OnItemClickChangeListener {
            override fun onDeletePhoto(position: Int) {
                // The adapter position indexes the list directly, including the add slot at 0.
                list.removeAt(position)
                binding.photoNumTv.text = attachmentCountLabel()
                adapter.notifyDataSetChanged()
            }

            override fun onAddPhoto(position: Int) {
                selectPhoto()
            }
        })
    }

    private fun selectPhoto() {
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are the granular Android media permissions,
        // requested together with CAMERA for in-picker capture.
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        )
        if (XXPermissions.isGranted(this, permissions)) {
            openAlbum()
        } else {
            showPermissionTipsDialog(permissions)
        }
    }

    private fun showPermissionTipsDialog(permissions: Array<String>) {
        val dialog = PermissionTipsDialog(
            this,
            "“趣图壁纸”想访问您的照片和视频",
            "趣图壁纸需要您开启相机和存储权限来完成问题反馈的图片或视频上传"
        )
        dialog.show()
        val confirmTv = dialog.binding.confirmTv
        confirmTv.setOnSingleClickListener {
            dialog.dismiss()
            // The album opens only from the grant callback, after the explanation dialog has been
            // confirmed.
            ApplyPermissionHelper().checkPermission(this, permissions) {
                openAlbum()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == selectPhotoCode) {
            val pickPaths = Matisse.obtainPathResult(data)
            if (pickPaths.isNotEmpty()) {
                // Drops videos over the size limit and warns once when any were removed. If
                // nothing remains, the current attachments are kept unchanged.
                val allowed = pickPaths.filter { path ->
                    !(FileMediaTypeHelper.isVideo(path) && FeedbackUploadLimitHelper.isVideoOversized(path))
                }
                if (allowed.size < pickPaths.size) {
                    toast(getString(R.string.feedback_video_too_large))
                }
                if (allowed.isEmpty()) {
                    return
                }
                // The new result replaces the list rather than being appended, because openAlbum
                // passed the current paths in as preselected. The add slot is then put back at
                // index 0.
                list.clear()
                list.add("")
                list.addAll(allowed)
                binding.photoNumTv.text = attachmentCountLabel()
                binding.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun openAlbum() {
        // Leaves out the empty add slot so that only real paths are preselected in the picker.
        val selected = list.filter { it.isNotEmpty() }
        Matisse.from(this)
            .choose(MimeType.ofAll())
            .countable(true)
            .showSingleMediaType(false)
            .maxSelectable(FeedbackPhotoRvAdapter.MAX_COUNT)
            .setSelectedPaths(selected)
            .addFilter(FeedbackVideoSizeFilter())
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .showPreview(false)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, packageName + ".fileProvider"))
            .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
            .imageEngine(GlideEngine())
            .forResult(selectPhotoCode)
    }

    private fun attachmentCountLabel(): String {
        // Subtracts 1 for the add slot. For example, a list of three entries reads 2/9.
        return "上传图片/视频${list.size - 1}/9（选填，视频≤100MB）"
    }

    override fun onDestroy() {
        // Closes the upload dialog before teardown so that it does not outlive its activity
        // window.
        dismissUploadLoadingDialog()
        super.onDestroy()
    }
}
