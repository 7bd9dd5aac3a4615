package com.prirovio.fundesktopcomponent.util

import androidx.recyclerview.widget.RecyclerView

/** Calls [action] when a downward scroll reaches the list's end, e.g. to load its next page. */
fun RecyclerView.onScrolledToEnd(action: () -> Unit) = addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) action()
    }
})
