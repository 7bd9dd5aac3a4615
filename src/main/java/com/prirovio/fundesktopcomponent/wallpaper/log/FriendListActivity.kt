/*
 * Shows the user's friend list, lets them remove a friend after a confirmation dialog, and opens
 * the invite screen from two buttons. Every onResume calls loadFriends, which fetches the list on
 * the IO dispatcher and passes it to bindFriends to fill the adapter and switch between the list
 * and the empty layout. Removal runs from onRemoveClick through the TipsDialog confirm button to
 * removeFriend, and a successful removal reloads the list. The loading and removing flags keep a
 * second fetch or removal from starting while one is still running.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityFriendListBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.log.adapter.FriendListAdapter
import com.prirovio.fundesktopcomponent.wallpaper.log.util.LogWallpaperTracker
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 我的好友
 */
class FriendListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FriendListActivity::class.java))
        }
    }

    private lateinit var binding: ActivityFriendListBinding
    private lateinit var friendAdapter: FriendListAdapter
    /**
     * Set before a fetch starts and cleared in its finally block, so an onResume that arrives
     * during a request does not start a second one.
     */
    private var loading = false
    /**
     * Set only while a removal request runs; onRemoveClick and removeFriend both return early
     * while it is true.
     */
    private var removing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#FFFFFF", true)
        binding = ActivityFriendListBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        binding.backIv.setOnClickListener { finish() }
        binding.inviteTv.setOnSingleClickListener { openInvite() }
        binding.emptyInviteTv.setOnSingleClickListener { openInvite() }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        friendAdapter = FriendListAdapter { friend -> onRemoveClick(friend) }
        binding.recyclerView.adapter = friendAdapter
        binding.recyclerView.itemAnimator = null

        // Tracks the page view only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            LogWallpaperTracker.track(
                this,
                "view_log_wallpaper_friend_page",
                "view_log_wallpaper_friend_page",
                "访问我的好友页面"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        loadFriends()
    }

    private fun loadFriends() {
        if (loading) return
        loading = true
        // The blocking loading dialog appears only while the list is empty, so later refreshes on
        // resume update the rows without it.
        if (friendAdapter.itemCount == 0) {
            showLoadingDialog()
        }
        lifecycleScope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.getFriendList()
                }
                // Both the success flag and code 200 are required. A null result is treated as an
                // empty list, which shows the empty layout.
                if (body.success && body.code == 200) {
                    bindFriends(body.result ?: emptyList())
                } else {
                    // Uses the server message when it is non-blank and falls back to a fixed text
                    // otherwise.
                    MyToast(this@FriendListActivity, body.message?.takeIf { it.isNotBlank() } ?: "获取好友失败").show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                MyToast(this@FriendListActivity, "获取好友失败").show()
            } finally {
                loading = false
                dismissLoadingDialog()
            }
        }
    }

    private fun onRemoveClick(friend: ApiService.FriendUser) {
        // Friends whose id is null or blank after trimming get no dialog, and the trimmed id is
        // the one sent.
        val friendUserId = friend.userId?.trim()?.ifBlank { null } ?: return
        if (removing) return
        val dialog = TipsDialog(
            this,
            "解除与TA的好友关系",
            "解除后，双方不能继续互动，正在更新的共同内容也会停止。"
        )
        // The confirm button closes the dialog before starting the removal.
        dialog.binding.confirmTv.setOnSingleClickListener {
            dialog.dismiss()
            removeFriend(friendUserId)
        }
        dialog.show()
    }

    private fun removeFriend(friendUserId: String) {
        // The flag is checked again because state can change between opening the dialog and
        // confirming it.
        if (removing) return
        if (!UserInfoCache.isLogin()) {
            MyToast(this, "请先登录").show()
            return
        }
        removing = true
        showLoadingDialog()
        lifecycleScope.launch {
            var success = false
            try {
                val body = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.removeFriend(
                        ApiService.RemoveFriendBody(friendUserId)
                    )
                }
                // If the activity was destroyed during the request, no toast is shown, but finally
                // still clears removing and dismisses the dialog.
                if (isDestroyed) return@launch
                if (body.success && body.code == 200) {
                    MyToast(this@FriendListActivity, "已解除好友").show()
                    success = true
                } else {
                    MyToast(
                        this@FriendListActivity,
                        body.message?.takeIf { it.isNotBlank() } ?: "解除失败"
                    ).show()
                }
            } catch (_: Exception) {
                if (!isDestroyed) {
                    MyToast(this@FriendListActivity, "解除失败，请重试").show()
                }
            } finally {
                removing = false
                dismissLoadingDialog()
            }
            // The reload runs after finally, so removing is already false. loadFriends then shows
            // its dialog only if the adapter is empty.
            if (success && !isDestroyed) {
                loadFriends()
            }
        }
    }

    private fun openInvite() {
        InviteFriendActivity.start(this)
    }

    private fun bindFriends(friends: List<ApiService.FriendUser>) {
        // Entries without a userId are dropped before counting. For example, three friends with
        // one blank id gives the text "（共2位好友）".
        val valid = friends.filter { !it.userId.isNullOrBlank() }
        friendAdapter.submit(valid)
        binding.numTv.text = "（共${valid.size}位好友）"
        // An empty list hides the title, count, list and buttons and shows only the empty layout
        // with its own invite button.
        val isEmpty = valid.isEmpty()
        binding.title.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.numTv.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.layoutButton.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.emptyLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

}
