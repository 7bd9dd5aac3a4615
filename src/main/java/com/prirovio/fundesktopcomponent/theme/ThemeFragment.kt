/*
 * The theme tab: the themes the server lists under the theme style code, as a grid of covers. A tap loads
 * the theme's details and pins its icons to the desktop through ThemeIconShortcutInstaller, telling the
 * user each message it gives and the counts at the end.
 */
package com.prirovio.fundesktopcomponent.theme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.base.BaseFragment
import com.prirovio.fundesktopcomponent.theme.apply.shortcut.ThemeIconShortcutInstaller
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.WallpapersFragment
import com.prirovio.fundesktopcomponent.wallpaper.bean.WallpaperBean
import com.prirovio.fundesktopcomponent.widget.MyToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ThemeFragment : BaseFragment() {

    companion object {
        const val STYLE_THEME = "theme"
        private const val PAGE_SIZE = 30
        private const val APP_CODE = "qutuWallpaper"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_theme, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = WallpapersFragment.CoverAdapter { list, position -> applyTheme(list[position]) }
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            this.adapter = adapter
        }
        val emptyTv = view.findViewById<TextView>(R.id.emptyTv)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = RetrofitClient.getInstance().apiService.getResListByCode(STYLE_THEME, 1, PAGE_SIZE)
                val records = if (result.success) result.result.records.orEmpty() else emptyList()
                adapter.submit(records)
                emptyTv.isVisible = records.isEmpty()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                L.e("ThemeFragment", "getResListByCode: $e")
                emptyTv.isVisible = true
            }
        }
    }

    /** Loads the theme's icons and pins them one at a time; messages and counts go to the user as toasts. */
    private fun applyTheme(theme: WallpaperBean) {
        val app = requireContext().applicationContext
        lifecycleScope.launch {
            val icons = try {
                val result = RetrofitClient.getInstance().apiService.getThemeDetails(theme.resType, theme.id, APP_CODE)
                if (!result.success) {
                    MyToast(app, result.message.ifEmpty { "主题加载失败" }).show()
                    return@launch
                }
                result.result?.iconList.orEmpty()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                L.e("ThemeFragment", "getThemeDetails: $e")
                MyToast(app, "主题加载失败").show()
                return@launch
            }
            ThemeIconShortcutInstaller.start(app, lifecycleScope, icons,
                onToast = { MyToast(app, it).show() },
                onFinished = { success, skipped, failed ->
                    MyToast(app, "图标添加完成：成功 $success 个，跳过 $skipped 个，失败 $failed 个").show()
                })
        }
    }

    override fun onDestroy() {
        // The run's work lives in this fragment's scope; a run cut off with it would refuse every later start.
        ThemeIconShortcutInstaller.cancel()
        super.onDestroy()
    }
}
