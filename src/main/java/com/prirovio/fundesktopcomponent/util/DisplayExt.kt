package com.prirovio.fundesktopcomponent.util

import android.content.res.Resources

/** dp to px with the screen's density. */
fun Float.dp2px(): Float = this * Resources.getSystem().displayMetrics.density
