/*
 * Wraps the shared Retrofit ApiService for profile data: fetching the user, updating nickname and
 * avatar, and uploading an avatar. uploadAvatar makes two requests. It first asks for an OSS
 * upload signature for the file's suffix and media type, then posts a multipart form to the signed
 * host. It returns the resulting URL, which saveProfile then passes to updateUserInfo as the
 * avatar.
 */
package com.prirovio.fundesktopcomponent.homepage.mine

import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.BaseResult
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.mine.util.FileMediaTypeHelper
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 我的 - 仓库层
 */
class MineRepository {

    suspend fun getUserInfo(): BaseResult<UserInfo> = RetrofitClient.getInstance().apiService.getUserInfo()

    suspend fun updateUserInfo(nickName: String?, avatar: String?): BaseResult<Boolean> {
        val body = HashMap<String, Any>()
        body["appCode"] = "qutuWallpaper"
        // Null or blank values are left out of the body rather than sent empty, so a nickname of "
        // " produces no nickName key.
        nickName?.trim()?.takeIf { it.isNotEmpty() }?.let { body["nickName"] = it }
        avatar?.trim()?.takeIf { it.isNotEmpty() }?.let { body["avatar"] = it }
        return RetrofitClient.getInstance().apiService.updateUserInfo(body)
    }

    suspend fun uploadAvatar(file: File): String {
        val api = RetrofitClient.getInstance().apiService
        val suffix = FileMediaTypeHelper.ossSuffix(file.name)
        val ossMediaType = FileMediaTypeHelper.ossMediaType(file.name)
        val signResponse = api.getAliOssSign(ApiService.GetAliOssSignBody(suffix, ossMediaType))
        val sign = signResponse.result
        // The signature is rejected only when it fails all three success checks, or when host or
        // objectKey is blank, because both are needed for the upload and the returned URL.
        if ((!signResponse.success && signResponse.code != 200 && signResponse.code != 0) ||
            sign.host.isBlank() || sign.objectKey.isBlank()
        ) {
            throw IllegalStateException(signResponse.message.takeIf { it.isNotBlank() } ?: "")
        }

        val mediaType = FileMediaTypeHelper.uploadMimeType(file.name)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("key", sign.objectKey)
        builder.addFormDataPart("success_action_status", "200")
        // Optional signing fields are sent only when present, so the form always has at least key,
        // success_action_status and file.
        if (sign.policy.isNotBlank()) {
            builder.addFormDataPart("policy", sign.policy)
        }
        if (sign.accessId.isNotBlank()) {
            builder.addFormDataPart("OSSAccessKeyId", sign.accessId)
        }
        if (sign.signature.isNotBlank()) {
            builder.addFormDataPart("signature", sign.signature)
        }
        builder.addFormDataPart(
            "file",
            file.name,
            file.asRequestBody(mediaType.toMediaTypeOrNull())
        )
        val response = api.uploadImage(sign.host, builder.build())
        if (!response.isSuccessful) {
            throw IllegalStateException("")
        }
        // Slashes are trimmed at the join so exactly one separates the parts, for example host
        // "h/" and key "/a.png" give "h/a.png".
        return "${sign.host.trimEnd('/')}/${sign.objectKey.trimStart('/')}"
    }
}
