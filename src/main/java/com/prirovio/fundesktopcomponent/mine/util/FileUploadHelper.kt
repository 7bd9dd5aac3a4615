/*
 * uploadFile runs upload on the IO dispatcher and then calls back on the scope's dispatcher.
 * upload signals every failure by throwing, and uploadFile turns the exception's message into
 * onFailure. Calls share no state, so several uploads can run at once.
 */
package com.prirovio.fundesktopcomponent.mine.util

import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 单个文件上传到 OSS：先取签名，再以表单直传到签名给出的 host，成功回调文件的访问地址。
 * 回调在 scope 的线程（页面的 lifecycleScope 即主线程）执行。
 */
class FileUploadHelper(private val scope: CoroutineScope) {

    interface UploadCallback {
        fun onSuccess(fileUrl: String)
        fun onFailure(message: String?)
    }

    fun uploadFile(path: String, mimeType: String, callback: UploadCallback) {
        scope.launch {
            try {
                val url = withContext(Dispatchers.IO) { upload(File(path), mimeType) }
                callback.onSuccess(url)
            } catch (e: Exception) {
                // kotlinx's CancellationException is an alias of this java.util.concurrent class,
                // so coroutine cancellation is rethrown and neither callback runs.
                if (e is CancellationException) throw e
                // A null or blank message falls back to the default text.
                callback.onFailure(e.message?.takeIf { it.isNotBlank() } ?: "上传失败，请重试")
            }
        }
    }

    private suspend fun upload(file: File, mimeType: String): String {
        // A missing or empty file is rejected before any signature is requested.
        if (!file.isFile || file.length() == 0L) throw IllegalStateException("文件不存在")
        val api = RetrofitClient.getInstance().apiService
        // The suffix and media type come from the name. For example, "clip.MOV" asks for "mov" and
        // "video", while "a.txt" asks for "jpg" and "image".
        val signResponse = api.getAliOssSign(
            ApiService.GetAliOssSignBody(FileMediaTypeHelper.ossSuffix(file.name), FileMediaTypeHelper.ossMediaType(file.name))
        )
        val sign = signResponse.result
        // host and objectKey are both required, because the post and the returned URL need them.
        if (!signResponse.success || sign == null || sign.host.isBlank() || sign.objectKey.isBlank()) {
            throw IllegalStateException(signResponse.message.ifBlank { "上传失败，请重试" })
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("key", sign.objectKey)
            .addFormDataPart("success_action_status", "200")
        // The optional fields are sent only when the signature supplied them.
        if (sign.policy.isNotBlank()) builder.addFormDataPart("policy", sign.policy)
        if (sign.accessId.isNotBlank()) builder.addFormDataPart("OSSAccessKeyId", sign.accessId)
        if (sign.signature.isNotBlank()) builder.addFormDataPart("signature", sign.signature)
        // The file part is added last; OSS form uploads expect the file as the final field.
        builder.addFormDataPart("file", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
        val response = api.uploadImage(sign.host, builder.build())
        // Only the HTTP status is checked; the response body is not read.
        if (!response.isSuccessful) throw IllegalStateException("上传失败，请重试")
        // Trimming joins host and key with exactly one slash, so "h/" and "/a/b.jpg" give
        // "h/a/b.jpg".
        return "${sign.host.trimEnd('/')}/${sign.objectKey.trimStart('/')}"
    }
}
