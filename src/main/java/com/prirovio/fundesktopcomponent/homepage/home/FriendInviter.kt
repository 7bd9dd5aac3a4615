/*
 * Looks up the inviter for an invite code with type "FRIEND". It returns null unless the call
 * succeeds.
 */
package com.prirovio.fundesktopcomponent.homepage.home

import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient

suspend fun friendInviter(inviteCode: String): ApiService.InviteInviter? {
    // runCatching turns any exception, including a network failure, into null via getOrNull.
    return runCatching {
        val result = RetrofitClient.getInstance().apiService.getInviteInviter(inviteCode, "FRIEND")
        // Both the success flag and code 200 must hold for the inviter to be returned.
        if (result.success && result.code == 200) {
            result.result
        } else {
            null
        }
    }.getOrNull()
}
