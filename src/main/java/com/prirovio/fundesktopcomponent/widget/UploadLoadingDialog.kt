/*
 * A fixed-layout progress dialog that back and outside taps cannot close, so the code running the
 * upload must dismiss it when done.
 */
package com.prirovio.fundesktopcomponent.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.prirovio.fundesktopcomponent.R

/** 文件上传中的进度弹窗，上传结束前不可取消。 */
class UploadLoadingDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upload_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
