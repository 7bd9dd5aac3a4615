package com.prirovio.fundesktopcomponent.util

import com.google.gson.Gson

/** The one Gson instance the app reads and writes its JSON with. */
object GsonUtil {
    val gson: Gson = Gson()
}
