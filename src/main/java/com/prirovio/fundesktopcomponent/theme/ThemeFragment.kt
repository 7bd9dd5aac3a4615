/*
 * The theme tab: the themes the server lists under the theme style code, as a grid of covers.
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
import com.prirovio.fundesktopcomponent.util.L
import com.prirovio.fundesktopcomponent.wallpaper.WallpapersFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ThemeFragment : BaseFragment() {

    companion object {
        const val STYLE_THEME = "theme"
        private const val PAGE_SIZE = 30
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_theme, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = WallpapersFragment.CoverAdapter(null)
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
}
