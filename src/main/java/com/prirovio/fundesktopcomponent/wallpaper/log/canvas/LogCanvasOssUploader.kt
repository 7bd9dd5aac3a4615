/*
 * Compresses a bitmap into a temporary PNG or JPEG file in the app cache, uploads it as a signed
 * multipart form, and returns a URL built from the upload host and object key. Each public method
 * writes the file first, then calls the private upload, and deletes the file in finally whether
 * the upload returns or throws. The upload first requests a signature for the file suffix, then
 * posts the form to the host that came back.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.canvas

import android.content.Context
import android.graphics.Bitmap
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import java.io.File
import java.io.FileOutputStream
import kotlin.io.use
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class LogCanvasOssUploader {
    suspend fun uploadPng(context: Context, bitmap: Bitmap, name: String): String {
        // The millisecond timestamp keeps names apart across calls, so repeated uploads under the
        // same name do not overwrite each other's file.
        val file = File(context.cacheDir, "log_canvas_${name}_${System.currentTimeMillis()}.png")
        try {
            // A false result from compress fails the check with an empty message, and the file is
            // still removed in finally.
            FileOutputStream(file).use { output ->
                check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "" }
            }
            return uploadFile(file, "png", "image/png")
        } finally {
            if (file.exists()) file.delete()
        }
    }

    suspend fun uploadJpeg(context: Context, bitmap: Bitmap, name: String, quality: Int = 90): String {
        val file = File(context.cacheDir, "log_canvas_${name}_${System.currentTimeMillis()}.jpg")
        try {
            FileOutputStream(file).use { output ->
                check(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)) { "" }
            }
            return uploadFile(file, "jpg", "image/jpeg")
        } finally {
            if (file.exists()) file.delete()
        }
    }

    private suspend fun uploadFile(file: File, suffix: String, mime: String): String {
        val api = RetrofitClient.getInstance().apiService
        val sign = api.getAliOssSign(ApiService.GetAliOssSignBody(suffix, "image"))
        val signData = sign.result
        // The sign counts as accepted if the success flag is set or the code is 200 or 0, but a
        // blank host or object key fails anyway.
        if (!(sign.success || sign.code == 200 || sign.code == 0) || signData.host.isBlank() || signData.objectKey.isBlank()) {
            error(sign.message.takeIf { it.isNotBlank() }.orEmpty())
        }
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("key", signData.objectKey)
            .addFormDataPart("success_action_status", "200")
        // Policy, access id and signature are each sent only when non-blank.
        if (signData.policy.isNotBlank()) builder.addFormDataPart("policy", signData.policy)
        if (signData.accessId.isNotBlank()) builder.addFormDataPart("OSSAccessKeyId", signData.accessId)
        if (signData.signature.isNotBlank()) builder.addFormDataPart("signature", signData.signature)
        // The file part goes last, after every form field, as POST-policy uploads expect.
        builder.addFormDataPart("file", file.name, file.asRequestBody(mime.toMediaTypeOrNull()))
        val response = api.uploadImage(signData.host, builder.build())
        // Any non-2xx response throws with an empty message.
        check(response.isSuccessful) { "" }
        // Slashes are trimmed so that the join has exactly one: host "h/" and key "/k.png" give
        // "h/k.png".
        return "${signData.host.trimEnd('/')}/${signData.objectKey.trimStart('/')}"
    }
}
