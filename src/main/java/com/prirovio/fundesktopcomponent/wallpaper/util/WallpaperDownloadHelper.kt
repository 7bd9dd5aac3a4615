package com.prirovio.fundesktopcomponent.wallpaper.util

import android.content.Context
import android.media.MediaScannerConnection
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.prirovio.fundesktopcomponent.util.ApplyPermissionHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.widget.LoadingDialog
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.PermissionTipsDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class WallpaperDownloadHelper(private val lifecycleScope: LifecycleCoroutineScope) {

    private var downloadCallback :DownloadCallback ?=null
    var loadingDialog: LoadingDialog? = null

    interface DownloadCallback {
        fun onSuccess(filePath: String)
    }


    fun downloadFile(mContext: Context, fileUrl: String, filePath: String, downloadCallback: DownloadCallback) {
        // The stored field is overwritten on every call, but the download path uses the callback
        // argument passed down to it, not this field.
        this.downloadCallback=downloadCallback
        // An empty URL stops here with a toast, before any permission check or dialog.
        if (fileUrl.isEmpty()) {
            MyToast(mContext, "数据错误，无法下载").show()
            return
        }

        val permissionList= arrayOf(
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_MEDIA_IMAGES,
            Permission.READ_MEDIA_VIDEO
        )


        // All three permissions must be granted to download directly; if any one is missing, the
        // tips dialog comes first.
        if (XXPermissions.isGranted(mContext, permissionList)) {
            toDownloadFile(mContext,filePath,fileUrl,downloadCallback)
        } else {
            // 展示弹窗说明权限用途
            showPermissionTipsDialog(mContext, permissionList,filePath,fileUrl=fileUrl,downloadCallback=downloadCallback)
        }

    }

    private fun toDownloadFile(mContext: Context, filePath: String, fileUrl: String, downloadCallback: DownloadCallback) {
            // 创建下载弹窗
        if (loadingDialog == null) {
                loadingDialog = LoadingDialog(mContext, "正在设置")
            }
        loadingDialog?.show()

            // 协程下载文件
        lifecycleScope.launch {
                try {
                    val (file, uri) = saveImageUri(mContext, filePath, fileUrl)
                    //添加到相册时广播
                    mContext?.let { context ->
                        (arrayOf(file.path)).let { path ->
                            MediaScannerConnection.scanFile(context, path, null) { path, uri ->
                                Log.d("tag", "下载完成")
                                loadingDialog?.dismiss()
                                downloadCallback?.onSuccess("file://$filePath")
                            }
                        }
                    }

                } catch (e: Exception) {
                    // 下载失败处理
                    loadingDialog?.dismiss()
                    if (e is CancellationException) throw e
                    MyToast(mContext, "下载失败，请重试").show()
                }
            }
    }

    private  fun showPermissionTipsDialog(
        mContext: Context,
        permissions: Array<String>,
        filePath: String,
        fileUrl: String,
        downloadCallback: DownloadCallback
    ) {
        val dialog = PermissionTipsDialog(
            mContext,
            title = "“趣图壁纸”想访问您的存储权限",
            tips = "趣图壁纸需要您开启存储权限来完成壁纸文件保存或设置壁纸功能"
        )

        dialog.show()
        dialog.binding.confirmTv.setOnSingleClickListener {
            dialog.dismiss()
            // Downloading starts only from the grant callback, so the download depends on
            // confirming this dialog and then being granted the permissions.
            ApplyPermissionHelper().checkPermission(mContext,permissions) {
                // 权限已授予，继续业务流程
                toDownloadFile(mContext,filePath,fileUrl,downloadCallback)
            }
        }

    }


}
