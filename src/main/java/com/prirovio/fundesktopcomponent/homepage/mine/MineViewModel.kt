/*
 * Exposes the profile's user info as LiveData and runs MineRepository calls in viewModelScope.
 * getUserInfo refreshes the info and then signals refreshEnd. saveProfile optionally uploads an
 * avatar and updates the profile with its URL. After that it re-fetches the info before calling
 * the caller's callbacks.
 */
package com.prirovio.fundesktopcomponent.homepage.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * 我的 - ViewModel
 */
class MineViewModel : ViewModel() {

    val repository = MineRepository()

    private val _userInfo = MutableLiveData<UserInfo>()
    val userInfo: LiveData<UserInfo> = _userInfo

    private val _refreshEnd = MutableLiveData<Boolean>()
    val refreshEnd: LiveData<Boolean> = _refreshEnd

    /**
     * The rename avoids a JVM signature clash with the getter generated for the userInfo property.
     */
    @JvmName("getUserInfo_2")
    fun getUserInfo() {
        viewModelScope.launch {
            try {
                val result = repository.getUserInfo()
                if (result.success) _userInfo.value = result.result
            } catch (_: Exception) {
            } finally {
                // This is set in finally, so observers hear the refresh ended whether the call
                // succeeded, reported failure or threw.
                _refreshEnd.value = true
            }
        }
    }

    /**
     * 保存昵称与头像（file 为 null 表示仅改昵称）。成功/失败均回到主线程回调。
     */
    fun saveProfile(
        nickName: String?,
        avatarFile: File?,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit,
    ) {
        viewModelScope.launch {
            try {
                val remoteUrl = avatarFile?.let { repository.uploadAvatar(it) }
                val res = repository.updateUserInfo(nickName, remoteUrl)
                // A save counts only when success is true and code is exactly 200; if the re-fetch
                // then fails, onSuccess still runs with the old info.
                if (res.success && res.code == 200) {
                    val info = repository.getUserInfo()
                    if (info.success) _userInfo.value = info.result
                    onSuccess()
                } else {
                    onError(res.message.takeIf { it.isNotBlank() } ?: "")
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine actually stops instead of being
                // reported through onError.
                if (e is CancellationException) {
                    throw e
                }
                onError(e.message?.takeIf { it.isNotBlank() } ?: "")
            }
        }
    }
}
