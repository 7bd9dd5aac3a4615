/*
 * Shows the user's works in a two-column grid with two tabs. The DIY tab shows works kept in local
 * storage. The Log tab shows wallpaper canvases fetched from the server one page at a time. On the
 * first resume the starting tab is picked from the data, and each later resume just reloads the
 * current tab. All Log loading runs in one tracked coroutine, and any response is dropped if the
 * tab has changed or the activity is destroyed. Tapping an item opens the editor for its work
 * type, and deletes go through a confirm dialog to local storage or the server.
 */
package com.prirovio.fundesktopcomponent.mine.view.commonfunction

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityMyWorkBinding
import com.prirovio.fundesktopcomponent.homepage.login.bean.UserInfoCache
import com.prirovio.fundesktopcomponent.mine.adapter.MyWorkAdapter
import com.prirovio.fundesktopcomponent.mine.bean.MyWorkRecord
import com.prirovio.fundesktopcomponent.mine.util.MyWorkStore
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyGuangshanActivity
import com.prirovio.fundesktopcomponent.wallpaper.diy.DiyLunboActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperCreateActivity
import com.prirovio.fundesktopcomponent.wallpaper.log.LogWallpaperSetupActivity
import com.prirovio.fundesktopcomponent.widget.MyToast
import com.prirovio.fundesktopcomponent.widget.TipsDialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyWorkActivity : BaseActivity() {

    private lateinit var binding: ActivityMyWorkBinding

    /**
     * Starts as DIY, so choosing DIY on the first pass goes through the same-tab branch of
     * switchTab.
     */
    private var currentTab = WorkTab.DIY
    /**
     * Page number of the last Log page loaded, as reported by the server; page 1 is the first
     * page.
     */
    private var logPage = 1
    /**
     * Total Log pages from the server. Scrolling loads more only while logPage is below this
     * value, so a value of 0 stops paging.
     */
    private var logPages = 1
    /**
     * The running Log load. Reset loads cancel it, and scroll paging checks it so two page loads
     * never overlap.
     */
    private var logJob: Job? = null
    /**
     * True while the first-tab probe is pending, so a repeated onResume does not start a second
     * probe.
     */
    private var choosingTab = false
    /**
     * Set once a starting tab has been chosen; after that onResume only refreshes.
     */
    private var initialTabChosen = false

    private lateinit var workAdapter: MyWorkAdapter

    enum class WorkTab { DIY, LOG }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customColorMode(this, "#FFFFFF", true)
        binding = ActivityMyWorkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initAdapter()
        clickListener()
    }

    override fun onResume() {
        super.onResume()
        if (!initialTabChosen) {
            selectTabByData()
        } else {
            refreshCurrentTab()
        }
    }

    private fun initAdapter() {
        val layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.layoutManager = layoutManager
        workAdapter = MyWorkAdapter(this)
        workAdapter.onItemClick = { record -> openWorkEditor(record) }
        workAdapter.onDeleteClick = { record -> showDeleteConfirm(record) }
        binding.recyclerView.adapter = workAdapter
        // 上滑加载更多
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls on the Log tab that reach the last item can load more. For
                // example, with 10 items, last visible position 9, logPage 1 and logPages 3, page
                // 2 is requested.
                if (dy <= 0 || currentTab != WorkTab.LOG) return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (lastVisible < workAdapter.itemCount - 1) return
                if (logPage >= logPages) return
                val job = logJob
                if (job != null && job.isActive) return
                loadLogWorks(reset = false)
            }
        })
    }

    private fun clickListener() {
        binding.backIv.setOnClickListener { finish() }
        binding.diyWorkLayout.setOnClickListener { switchTab(WorkTab.DIY) }
        binding.logWorkLayout.setOnClickListener { switchTab(WorkTab.LOG) }
        binding.goLookTv.setOnClickListener {
            if (currentTab == WorkTab.LOG) {
                LogWallpaperCreateActivity.start(this, "我的作品列表")
            }
        }
    }

    /**
     * Picks DIY if any local work exists or the user is logged out. Otherwise it asks the server
     * whether any Log work exists, behind a loading dialog.
     */
    private fun selectTabByData() {
        if (choosingTab) return
        choosingTab = true

        val diyList = MyWorkStore.loadDiyWorks(this)
        if (diyList.isNotEmpty()) {
            finishTabChoice(selectLog = false)
            return
        }

        if (!UserInfoCache.isLogin()) {
            finishTabChoice(selectLog = false)
            return
        }

        showLoadingDialog()
        lifecycleScope.launch {
            val hasLogData = try {
                queryLogHasData()
            } catch (e: Exception) {
                // On cancellation it clears the flag so a later onResume can probe again, and
                // rethrows so the coroutine ends as cancelled.
                if (e is CancellationException) {
                    choosingTab = false
                    if (!isDestroyed) dismissLoadingDialog()
                    throw e
                }
                false
            }
            if (!isDestroyed) dismissLoadingDialog()
            // If the activity is destroyed, no tab is chosen and initialTabChosen stays false.
            if (isDestroyed) {
                choosingTab = false
                return@launch
            }
            finishTabChoice(selectLog = hasLogData)
        }
    }

    /**
     * Requests page 1 with a page size of 1. It returns true only for a successful response with
     * code 200 and at least one record. Other errors give false, so a failed probe falls back to
     * DIY.
     */
    private suspend fun queryLogHasData(): Boolean {
        return try {
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.getInstance().apiService.getLogWallpaperCanvasPage(1, 1)
            }
            response.success && response.code == 200 && response.result?.records?.isNotEmpty() == true
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            false
        }
    }

    private fun finishTabChoice(selectLog: Boolean) {
        choosingTab = false
        initialTabChosen = true
        switchTab(if (selectLog) WorkTab.LOG else WorkTab.DIY)
    }

    private fun switchTab(tab: WorkTab) {
        // Reselecting the current tab restyles the tabs and reloads the list without clearing it
        // first.
        if (tab == currentTab) {
            bindTabStyle(binding.tvDiyWork, binding.viewDiyWork, tab == WorkTab.DIY)
            bindTabStyle(binding.tvLogWork, binding.viewLogWork, tab == WorkTab.LOG)
            refreshCurrentTab()
            return
        }
        // 切换到 Log 页时先清空列表
        if (tab == WorkTab.LOG) {
            // Cancels the old load before clearing, so a stale response cannot refill the list
            // that was just emptied.
            logJob?.cancel()
            workAdapter.submitList(emptyList())
            // Hides the empty view while the first page is loading.
            updateEmptyState(false)
        }
        currentTab = tab

        bindTabStyle(binding.tvDiyWork, binding.viewDiyWork, tab == WorkTab.DIY)
        bindTabStyle(binding.tvLogWork, binding.viewLogWork, tab == WorkTab.LOG)

        refreshCurrentTab()
    }

    private fun bindTabStyle(tv: TextView, line: View, isSelect: Boolean) {
        tv.typeface = if (isSelect) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // The single-argument setTextSize uses sp units.
        tv.setTextSize(if (isSelect) 16F else 14F)
        line.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
    }

    private fun refreshCurrentTab() {
        when (currentTab) {
            WorkTab.DIY -> bindLocalWorks(MyWorkStore.loadDiyWorks(this))
            WorkTab.LOG -> loadLogWorks(reset = true)
        }
    }

    private fun bindLocalWorks(list: List<MyWorkRecord>) {
        // Stops any Log request, so nothing keeps running while the DIY list is shown.
        logJob?.cancel()
        workAdapter.submitList(list)
        updateEmptyState(list.isEmpty())
    }

    /**
     * With reset, it loads page 1 and replaces the list. Without reset, it loads logPage + 1 and
     * appends. When logged out it shows the empty state and never calls the server.
     */
    private fun loadLogWorks(reset: Boolean) {
        if (reset) logJob?.cancel()
        if (!UserInfoCache.isLogin()) {
            workAdapter.submitList(emptyList())
            updateEmptyState(true)
            return
        }

        logJob = lifecycleScope.launch {
            val targetPage = if (reset) 1 else logPage + 1
            // The dialog appears only for a reset onto an empty list. Reloading a filled list and
            // appending pages both happen quietly, and finally dismisses only a dialog this call
            // showed.
            val needLoadingDialog = reset && workAdapter.itemCount == 0
            if (needLoadingDialog) {
                showLoadingDialog()
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService
                        .getLogWallpaperCanvasPage(targetPage, LOG_PAGE_SIZE)
                }
                // Returning here still runs finally, so the dialog is dismissed.
                if (currentTab != WorkTab.LOG || isDestroyed) return@launch

                if (response.success && response.code == 200) {
                    val page = response.result
                    // If the result is missing, logPage becomes the requested page and logPages
                    // becomes 0, which ends paging.
                    logPage = page?.pageNum ?: targetPage
                    logPages = page?.pages ?: 0
                    // Records that toWorkRecord rejects for having no id are left out.
                    val list = page?.records.orEmpty().mapNotNull { item ->
                        item.toWorkRecord()
                    }
                    if (reset) {
                        workAdapter.submitList(list)
                    } else {
                        workAdapter.appendList(list)
                    }
                    updateEmptyState(workAdapter.itemCount == 0)
                } else {
                    // A failed append leaves the list and empty state as they were and only shows
                    // a toast.
                    if (reset) updateEmptyState(workAdapter.itemCount == 0)
                    MyToast(
                        this@MyWorkActivity,
                        response.message.ifBlank { "获取作品失败" }
                    ).show()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown, and finally still dismisses the dialog.
                if (e is CancellationException) throw e
                if (currentTab == WorkTab.LOG && !isDestroyed) {
                    if (reset) updateEmptyState(workAdapter.itemCount == 0)
                    MyToast(this@MyWorkActivity, "获取作品失败").show()
                }
            } finally {
                if (needLoadingDialog) {
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Trims every text field. A blank id gives null, a blank name becomes "Log壁纸", and a null
     * avatar becomes an empty string, so the avatar list matches the users list in length.
     */
    private fun ApiService.LogWallpaperCanvasItem.toWorkRecord(): MyWorkRecord? {
        val recordId = id?.trim().orEmpty()
        if (recordId.isEmpty()) return null
        return MyWorkRecord(
            recordId,
            MyWorkRecord.WorkType.LOG,
            coverUrl?.trim().orEmpty(),
            title = name?.trim().orEmpty().ifBlank { "Log壁纸" },
            role = role,
            memberAvatars = users.orEmpty().map { it.avatar?.trim().orEmpty() }
        )
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        binding.llNullData.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // The Log empty view offers a create button; goLookTv acts only on the Log tab.
        if (currentTab == WorkTab.LOG) {
            binding.tvEmptyTip.text = "暂无作品，快去制作吧~"
            binding.goLookTv.text = "去制作"
            binding.goLookTv.visibility = View.VISIBLE
        } else {
            binding.tvEmptyTip.text = "您还没有保存任何作品~"
            binding.goLookTv.visibility = View.GONE
        }
    }

    /**
     * Opens the editor that matches the record's type with its id. Log works also pass their title
     * and use a different source label.
     */
    private fun openWorkEditor(record: MyWorkRecord) {
        when (record.type) {
            MyWorkRecord.WorkType.LUNBO -> DiyLunboActivity.start(
                this,
                record.id,
                "我的作品列表"
            )

            MyWorkRecord.WorkType.GUANGSHAN -> DiyGuangshanActivity.start(
                this,
                record.id,
                "我的作品列表"
            )

            MyWorkRecord.WorkType.LOG -> LogWallpaperSetupActivity.start(
                this,
                record.id,
                record.title,
                "我的作品"
            )
        }
    }

    private fun showDeleteConfirm(record: MyWorkRecord) {
        if (record.type == MyWorkRecord.WorkType.LOG) {
            // A Log work whose role is not 1 cannot be deleted, and the tap does nothing.
            if (record.role != 1) return
            val tipsDialog = TipsDialog(this, "删除作品", "删除后不可恢复，确认删除？")
            tipsDialog.show()
            tipsDialog.binding.confirmTv.setOnClickListener {
                tipsDialog.dismiss()
                deleteLogWork(record)
            }
            return
        }
        val tipsDialog = TipsDialog(this, "提示", "确定删除该作品？删除后已设置的壁纸将失效")
        tipsDialog.show()
        tipsDialog.binding.confirmTv.setOnClickListener {
            tipsDialog.dismiss()
            // Removes the work from local storage, then reloads the current tab from the store.
            MyWorkStore.removeWork(this, record)
            MyToast(this, "已删除").show()
            refreshCurrentTab()
        }
    }

    /**
     * On success it removes only the row with this id from the adapter instead of reloading, so
     * pages already loaded and the scroll position stay as they are.
     */
    private fun deleteLogWork(record: MyWorkRecord) {
        showLoadingDialog()
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.getInstance().apiService.deleteLogWallpaperCanvas(
                        ApiService.DeleteLogWallpaperCanvasBody(record.id)
                    )
                }
                if (isDestroyed) return@launch
                if (response.success && response.code == 200) {
                    workAdapter.removeById(record.id)
                    updateEmptyState(workAdapter.itemCount == 0)
                    MyToast(this@MyWorkActivity, "删除成功").show()
                } else {
                    MyToast(
                        this@MyWorkActivity,
                        response.message.ifBlank { "删除失败" }
                    ).show()
                }
            } catch (e: Exception) {
                if (!isDestroyed) {
                    MyToast(this@MyWorkActivity, "删除失败，请重试").show()
                }
            } finally {
                // Dismisses the dialog shown at the start on every path, including when the
                // activity is destroyed.
                dismissLoadingDialog()
            }
        }
    }

    companion object {
        /**
         * Number of Log records asked for in each page request.
         */
        private const val LOG_PAGE_SIZE = 10
    }
}
