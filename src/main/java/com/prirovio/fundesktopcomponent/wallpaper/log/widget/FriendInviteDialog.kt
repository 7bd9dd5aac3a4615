/*
 * Shows a non-cancellable dialog in which the user accepts a friend invite. The invite code and
 * the inviter's avatar come from the fragment arguments, and the inviter's and the user's own
 * avatars are animated with an envelope image. Tapping confirm records a tracking event. A
 * logged-in user then has the code posted to the server; otherwise one-key login starts, falling
 * back to a code-login activity. Login only rebinds the self avatar, so a second tap is needed to
 * accept. The binding and animator exist only between onViewCreated and onDestroyView, and one
 * accept job blocks overlapping requests.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.widget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseDialogFragment
import com.prirovio.fundesktopcomponent.databinding.DialogFriendInviteBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperTracker
import com.prirovio.fundesktopcomponent.widget.MyToast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FriendInviteDialog : BaseDialogFragment() {

    companion object {
        const val TAG = "FriendInviteDialog"

        private const val ARG_INVITE_CODE = "invite_code"
        private const val ARG_INVITER_AVATAR = "inviter_avatar"
        private const val ARG_INVITER_NICK_NAME = "inviter_nick_name"

        /**
         * Trims every value before storing it; a null inviter or null fields become empty strings,
         * which bindAvatar later shows as the default head image.
         */
        fun newInstance(inviteCode: String, inviter: ApiService.InviteInviter?): FriendInviteDialog {
            return FriendInviteDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_INVITE_CODE, inviteCode.trim())
                    putString(ARG_INVITER_AVATAR, inviter?.avatar?.trim().orEmpty())
                    putString(ARG_INVITER_NICK_NAME, inviter?.nickName?.trim().orEmpty())
                }
            }
        }
    }

    /**
     * Nullable so the views can be released in onDestroyView; every reader checks for null before
     * using it.
     */
    private var binding: DialogFriendInviteBinding? = null
    /**
     * Built once the views exist, started in onStart and stopped in onStop and onDestroyView.
     */
    private var envelopeAnimator: InviteEnvelopeAnimator? = null
    /**
     * While this job is active, further taps and acceptInvite calls return without sending another
     * request.
     */
    private var acceptJob: Job? = null

    /**
     * Registered as a property initializer, so registration happens before the fragment is
     * created. The result can arrive after the view is gone, hence the guard; only result code
     * 1100 refreshes the self avatar.
     */
    private val loginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (!isAdded || view == null) {
            return@registerForActivityResult
        }
        if (result.resultCode == CodeLoginDialogActivity.RESULT_LOGIN_SUCCESS) {
            bindSelfAvatar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // Back presses do not dismiss; only the close icon or a successful accept closes the
        // dialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DialogFriendInviteBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentBinding = binding ?: return
        // Also set on the Dialog itself, so touches outside the window do not close it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        currentBinding.confirmTv.text = "接受邀请"
        currentBinding.closeIv.setOnClickListener {
            dismiss()
        }
        // The single-click listener and the active-job check together stop rapid taps from sending
        // duplicate requests.
        currentBinding.confirmTv.setOnSingleClickListener {
            if (acceptJob?.isActive == true) {
                return@setOnSingleClickListener
            }
            if (! isAdded){
                return@setOnSingleClickListener
            }
            LogWallpaperTracker.track(
                requireContext(),
                this,
                "click_log_wallpaper_accept_invite",
                "click_log_wallpaper_accept_invite",
                "点击接受邀请",
                mapOf("invite_code" to inviteCode())
            )
            if (UserInfoCache.isLogin()) {
                acceptInvite()
            } else {
                startOneKeyLogin()
            }
        }
        // The inviter's avatar goes on ivHead1 and the logged-in user's cached avatar on ivHead2.
        bindAvatar(currentBinding.ivHead1, inviterAvatar())
        bindSelfAvatar()
        envelopeAnimator = InviteEnvelopeAnimator(currentBinding.envelopeIv, currentBinding.ivHead1, currentBinding.ivHead2)
    }

    override fun onStart() {
        super.onStart()
        if (!isAdded){
            return
        }
        // Applied in onStart, each time the dialog is shown, so the window becomes full-width and
        // its default background transparent.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        envelopeAnimator?.start()
    }

    override fun onStop() {
        envelopeAnimator?.stop()
        super.onStop()
    }

    /**
     * Drops the animator together with the binding so neither keeps the destroyed views.
     */
    override fun onDestroyView() {
        envelopeAnimator?.stop()
        envelopeAnimator = null
        binding = null
        super.onDestroyView()
    }

    private fun startOneKeyLogin() {
        if (!isAdded){
            return
        }
        // On success only the self avatar is refreshed; the invite is not accepted until the user
        // taps confirm again.
        LoginHelper(lifecycleScope).startOneKeyLogin(
            requireActivity(),
            "接受邀请",
            object : LoginHelper.LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    if (!isAdded || view == null) {
                        return
                    }
                    bindSelfAvatar()
                }

                override fun onOneKeyLoginFailure(entryPoint: String) {
                    if (!isAdded){
                        return
                    }
                    // One-key login failed, so the code-login activity opens with the same entry
                    // point, and its result returns to loginResultLauncher.
                    loginResultLauncher.launch(
                        Intent(requireActivity(), CodeLoginDialogActivity::class.java)
                            .putExtra("entryPoint", entryPoint)
                    )
                }
            }
        )
    }

    private fun acceptInvite() {
        if (acceptJob?.isActive == true) {
            return
        }
        if (!isAdded || view == null) {
            return
        }
        val inviteCode = inviteCode()
        // A missing or blank code sends nothing and shows no message.
        if (inviteCode.isEmpty()) {
            return
        }
        // Runs in the view lifecycle scope, so the request is cancelled when the view is
        // destroyed.
        acceptJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (!isAdded) { return@launch }
                showLoadingDialog()
                // The network call runs on the IO dispatcher; the code after it resumes on the
                // main thread.
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.acceptFriendInvite(
                        ApiService.AcceptFriendInviteBody(
                            inviteCode,
                            "FRIEND",
                            1
                        )
                    )
                }
                if (response.success) {
                    // Falls back to the application context when the activity is gone. If both are
                    // null, tracking and the toast are skipped, but the dialog is still dismissed.
                    val safeContext = activity ?: context?.applicationContext
                    if (safeContext != null) {
                        LogWallpaperTracker.track(
                            safeContext,
                            this@FriendInviteDialog,
                            "log_wallpaper_accept_invite_success",
                            "log_wallpaper_accept_invite_success",
                            "接受邀请成功",
                            mapOf("invite_code" to inviteCode)
                        )
                        MyToast(safeContext, "接受邀请成功，已和TA成为好友").show()
                    }
                    // Allows state loss because the response may arrive after the host has saved
                    // its state.
                    dismissAllowingStateLoss()
                } else if (isAdded) {
                    MyToast(requireContext(), response.message).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (isAdded) {
                    MyToast(requireContext(), "操作失败，请重试").show()
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the loading dialog never
                // stays on screen.
                dismissLoadingDialog()
            }
        }
    }

    private fun bindSelfAvatar() {
        if (!isAdded || view == null) {
            return
        }
        val selfContext = context ?: return
        val currentBinding = binding ?: return
        // With no cached user the url is empty, and bindAvatar shows the default head image.
        val userInfo = UserInfoCache.getCache(selfContext)
        bindAvatar(currentBinding.ivHead2, userInfo?.avatarUrl().orEmpty())
    }

    private fun bindAvatar(target: ImageView, avatarUrl: String) {
        if (!isAdded || view == null) {
            return
        }
        val safeActivity = activity ?: return
        // No image load is started for an activity that is finishing or destroyed.
        if (safeActivity.isFinishing || safeActivity.isDestroyed) {
            return
        }
        // An empty or literal "null" url falls back to the default head image
        val normalizedUrl = avatarUrl.trim().let { if (it.isEmpty() || it == "null") "" else it }
        // Glide.with(this) ties the request to this fragment's lifecycle, so loads stop when the
        // fragment is destroyed.
        Glide.with(this)
            .load(if (normalizedUrl.isBlank()) R.mipmap.ic_head_default else normalizedUrl)
            .placeholder(R.mipmap.ic_head_default)
            .error(R.mipmap.ic_head_default)
            .centerCrop()
            .into(target)
    }

    private fun inviteCode(): String {
        // Trimmed again on read; missing arguments give an empty string.
        return arguments?.getString(ARG_INVITE_CODE)?.trim().orEmpty()
    }

    private fun inviterAvatar(): String {
        return arguments?.getString(ARG_INVITER_AVATAR)?.trim().orEmpty()
    }

    /**
     * Converts avatar with toString and trims it. For example, null gives "", " null " trims to
     * "null" and is dropped to "", and " a.png " gives "a.png".
     */
    private fun UserInfo.avatarUrl(): String {
        return avatar?.toString()?.trim().orEmpty().takeUnless { it.isBlank() || it == "null" }.orEmpty()
    }
}
