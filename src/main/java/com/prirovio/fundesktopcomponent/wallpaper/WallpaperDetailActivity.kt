/*
 * The store preview page: the wallpapers of "currentWallpaperList" (the list a catalog or a deep link
 * hands over) as cards to swipe through, starting at "currentPosition". The card shown plays its
 * video through WallpaperVideoPlaybackCoordinator (one card at a time, the cover up while loading,
 * paused on scroll), and the next card's video is preloaded. The buttons set the shown wallpaper by
 * its type: a still picture as home or lock screen, a video or a picture with sounds as live
 * wallpaper through the system chooser. A member-only wallpaper (userRange 2) asks for login and
 * membership first.
 */
package com.prirovio.fundesktopcomponent.wallpaper

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.base.SourceFeature
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfo
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.homepage.login.helper.LoginHelper
import com.prirovio.fundesktopcomponent.homepage.login.helper.UserInfoMemberShipHelper
import com.prirovio.fundesktopcomponent.homepage.login.view.CodeLoginDialogActivity
import com.prirovio.fundesktopcomponent.mine.OpenVipDialog
import com.prirovio.fundesktopcomponent.mine.OpenVipTypeHelper
import com.prirovio.fundesktopcomponent.util.setOnSingleClickListener
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.wallpaper.store.AudioWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.LiveWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.store.StaticWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.uihelper.AudioWallpaperUiHelper
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperDownloadHelper
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperVideoPlaybackCoordinator
import com.prirovio.fundesktopcomponent.wallpaper.util.WallpaperVideoPreviewHolder
import com.prirovio.fundesktopcomponent.wallpaper.util.setAudioLiveWallpaper
import com.prirovio.fundesktopcomponent.wallpaper.util.setStaticLockWallpaper
import com.prirovio.fundesktopcomponent.wallpaper.util.setStaticSystemWallpaper
import com.prirovio.fundesktopcomponent.wallpaper.util.setVideoLiveWallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Needs the extra "currentWallpaperList" and optionally "currentPosition"; the fragment's cover
 * grid sends both.
 */
class WallpaperDetailActivity : BaseActivity() {

    /**
     * Read live by the adapter, showPage and checkAndSet; never replaced after onCreate.
     */
    private var list: List<WallpaperBean> = emptyList()
    private lateinit var pager: ViewPager2
    private lateinit var coordinator: WallpaperVideoPlaybackCoordinator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_detail)
        sink(null)
        findViewById<View>(R.id.backIv).setOnClickListener { finish() }
        // A missing extra becomes an empty list, and the page finishes before the coordinator and
        // pager are set, which is why the lifecycle methods below test isInitialized.
        list = IntentCompat.getParcelableArrayListExtra(intent, "currentWallpaperList", WallpaperBean::class.java).orEmpty()
        if (list.isEmpty()) {
            finish()
            return
        }
        coordinator = WallpaperVideoPlaybackCoordinator(this)
        pager = findViewById(R.id.viewPager)
        pager.adapter = CardAdapter()
        // A drag pauses the current video at once; the video of the settled page starts in
        // onPageSelected.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) coordinator.pauseForScroll()
            }

            override fun onPageSelected(position: Int) = showPage(position)
        })
        // The position is clamped into range: 12 with five wallpapers opens the last card (4), -3
        // opens the first. Without smooth scroll no pages in between get selected.
        pager.setCurrentItem(intent.getIntExtra("currentPosition", 0).coerceIn(list.indices), false)
        findViewById<View>(R.id.tv_desk_wallpaper).setOnSingleClickListener { checkAndSet(TARGET_HOME) }
        findViewById<View>(R.id.tv_lock_wallpaper).setOnSingleClickListener { checkAndSet(TARGET_LOCK) }
        findViewById<View>(R.id.tv_set_wallpaper).setOnSingleClickListener { checkAndSet(TARGET_LIVE) }
    }

    /**
     * Shows the current card again after a return, e.g. from the system chooser, a login screen or
     * the VIP page, since onPause paused its video.
     */
    override fun onResume() {
        super.onResume()
        if (::pager.isInitialized) showPage(pager.currentItem)
    }

    /**
     * Pauses before super so playback stops while the page is still in its resumed state.
     */
    override fun onPause() {
        if (::coordinator.isInitialized) coordinator.pause()
        super.onPause()
    }

    override fun onDestroy() {
        if (::coordinator.isInitialized) coordinator.release()
        super.onDestroy()
    }

    /**
     * Video wallpapers (resType 4) and picture-plus-sound wallpapers count as live; this picks the
     * buttons, the preload and the loading spinner.
     */
    private fun isLive(bean: WallpaperBean) = bean.resType == 4 || AudioWallpaperUiHelper.isAudioWallpaper(bean)

    /**
     * Out-of-range positions are ignored. A live wallpaper shows only the set-live button; a still
     * picture shows only the home and lock buttons.
     */
    private fun showPage(position: Int) {
        val bean = list.getOrNull(position) ?: return
        findViewById<TextView>(R.id.titleTv).text = bean.name.orEmpty()
        val live = isLive(bean)
        findViewById<View>(R.id.tv_desk_wallpaper).visibility = if (live) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_lock_wallpaper).visibility = if (live) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_set_wallpaper).visibility = if (live) View.VISIBLE else View.GONE
        // ViewPager2's only child is its inner RecyclerView; it is handed over with the position
        // and bean.
        coordinator.playItem(pager.getChildAt(0) as RecyclerView, position, bean)
        // Only the next card is preloaded, and only when it is live: on card 2 the video of card 3
        // is fetched; on the last card getOrNull yields null and nothing runs.
        list.getOrNull(position + 1)?.takeIf(::isLive)?.let { coordinator.preloadVideo(it.videoUrl) }
    }

    /** Member-only wallpapers go through login and the server's membership answer first. */
    private fun checkAndSet(target: Int) {
        // The bean is taken now and captured by the callbacks, so the wallpaper set after login is
        // the one tapped even if the pager moves meanwhile.
        val bean = list.getOrNull(pager.currentItem) ?: return
        // Any userRange other than 2 is set without a login or membership check.
        if (bean.userRange != 2) {
            setWallpaper(bean, target)
        } else if (UserInfoCache.getCache(this) == null) {
            // With no cached user, membership is read from the user the login returns. If one-key
            // login fails, the code-login screen opens and this tap ends without setting anything.
            LoginHelper(lifecycleScope).startOneKeyLogin(this, "壁纸详情页", object : LoginHelper.LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    if (userInfo.memberStatus == UserInfoMemberShipHelper.MEMBER) setWallpaper(bean, target) else jumpToVipOpen()
                }

                override fun onOneKeyLoginFailure(entryPoint: String) {
                    startActivity(Intent(this@WallpaperDetailActivity, CodeLoginDialogActivity::class.java).putExtra("entryPoint", entryPoint))
                }
            })
        } else {
            // A logged-in user's membership comes from the helper's answer; a non-member goes to
            // the VIP page.
            UserInfoMemberShipHelper(lifecycleScope).getMemberShip(this) { vip ->
                if (vip) setWallpaper(bean, target) else jumpToVipOpen()
            }
        }
    }

    /**
     * The VIP helper decides between its page and the dialog; the dialog is only shown when it
     * calls back.
     */
    private fun jumpToVipOpen() {
        OpenVipTypeHelper(lifecycleScope).jumpToOpenVipActivity(this, SourceFeature.VIP_WALLPAPER.value, object : OpenVipTypeHelper.OnOpenVipCallBack {
            override fun onOpenVipDialog() {
                OpenVipDialog(SourceFeature.VIP_WALLPAPER.value).show(supportFragmentManager, "OpenVipDialog")
            }
        })
    }

    /**
     * Each type is saved into the store its setter reads, under one name, so the setter finds this
     * wallpaper's file and not an earlier one.
     */
    private fun setWallpaper(bean: WallpaperBean, target: Int) {
        // The audio check comes first, so a picture-with-sound wallpaper takes this path whatever
        // its resType. For both live paths the target is ignored.
        if (AudioWallpaperUiHelper.isAudioWallpaper(bean)) {
            showLoadingDialog("正在设置")
            lifecycleScope.launch {
                // Downloading runs on the IO dispatcher; the dialog is closed on success and
                // failure alike.
                val cached = withContext(Dispatchers.IO) {
                    AudioWallpaperStore.cacheAssets(
                        this@WallpaperDetailActivity, bean.id, AudioWallpaperUiHelper.imageUrl(bean),
                        AudioWallpaperUiHelper.videoUrl(bean), AudioWallpaperUiHelper.audioItems(bean)
                    )
                }
                dismissLoadingDialog()
                if (cached) setAudioLiveWallpaper() else toast("下载失败，请重试")
            }
        } else if (bean.resType == 4) {
            // A fixed file name, so each video replaces the previous one in the live store.
            download(bean.videoUrl.orEmpty(), File(LiveWallpaperStore.getSaveDir(this), VIDEO_FILE)) { setVideoLiveWallpaper(it) }
        } else {
            // The full coverUrl is saved, not the list's preview image.
            download(bean.coverUrl.orEmpty(), File(StaticWallpaperStore.getSaveDir(this), IMAGE_FILE)) { path ->
                val done = { toast("设置成功") }
                // Only TARGET_LOCK goes to the lock screen; TARGET_HOME and any other value set
                // the home screen.
                if (target == TARGET_LOCK) setStaticLockWallpaper(path, done) else setStaticSystemWallpaper(path, done)
            }
        }
    }

    /**
     * The callback receives the path this page chose, not the one the helper reports, and runs on
     * the main thread.
     */
    private fun download(url: String, file: File, then: (String) -> Unit) {
        WallpaperDownloadHelper(lifecycleScope).downloadFile(this, url, file.absolutePath, object : WallpaperDownloadHelper.DownloadCallback {
            // The media scanner answers on a thread of its own.
            override fun onSuccess(filePath: String) = runOnUiThread { then(file.absolutePath) }
        })
    }

    /**
     * Reads the activity's list directly, so its size and order are the pager's pages.
     */
    private inner class CardAdapter : RecyclerView.Adapter<CardHolder>() {
        override fun getItemCount() = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper_preview_view, parent, false))

        /**
         * Each bind starts with the cover shown and the spinner hidden, so a reused card keeps
         * nothing of its earlier wallpaper.
         */
        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            holder.bean = list[position]
            holder.showCover()
            holder.hideLoading()
            // The full cover is loaded here, while the grid shows displayCoverUrl.
            Glide.with(holder.coverIv).load(list[position].coverUrl).into(holder.coverIv)
        }

        /**
         * Lets the coordinator let go of a card that leaves the pager.
         */
        override fun onViewRecycled(holder: CardHolder) = coordinator.onHolderRecycled(holder)
    }

    /**
     * Exposes cover, spinner and player view to the coordinator through
     * WallpaperVideoPreviewHolder.
     */
    private inner class CardHolder(view: View) : RecyclerView.ViewHolder(view), WallpaperVideoPreviewHolder {
        val coverIv: ImageView = view.findViewById(R.id.coverIv)
        private val playerView: PlayerView = view.findViewById(R.id.playerView)
        private val loading: View = view.findViewById(R.id.video_loading)
        /**
         * Set in onBindViewHolder; null until the first bind.
         */
        var bean: WallpaperBean? = null

        override fun showCover() { coverIv.visibility = View.VISIBLE }
        override fun hideCover() { coverIv.visibility = View.GONE }
        override fun hideLoading() { loading.visibility = View.GONE }
        /**
         * A null bean or a still picture never shows the spinner.
         */
        override fun showLoadingIfDynamic() {
            if (bean?.let { isLive(it) } == true) loading.visibility = View.VISIBLE
        }
        /**
         * Clearing the player lets another card take the single preview player.
         */
        override fun detachPlayerView() { playerView.player = null }
        override fun getPreviewPlayerView(): PlayerView = playerView
    }

    /**
     * The target codes only steer the still-picture branch; the file names are fixed so each save
     * overwrites the last.
     */
    private companion object {
        const val TARGET_HOME = 0
        const val TARGET_LOCK = 1
        const val TARGET_LIVE = 2
        const val IMAGE_FILE = "wallpaper_image"
        const val VIDEO_FILE = "wallpaper_video.mp4"
    }
}
