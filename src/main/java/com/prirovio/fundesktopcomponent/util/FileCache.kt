package com.prirovio.fundesktopcomponent.util

import android.content.Context
import java.io.File

/** Named text files in the app's files dir (e.g. my_widget_list.json). */
object FileCache {

    fun file(context: Context, name: String): File = File(context.filesDir, name)

    /** The file's text, or "" when it does not exist. */
    fun readData(context: Context, name: String): String {
        val f = file(context, name)
        return if (f.isFile) f.readText() else ""
    }

    /** Writes through a temp file and a rename, so a reader never sees half a file. */
    fun saveData(context: Context, name: String, data: String) {
        val f = file(context, name)
        val tmp = File(f.parentFile, "$name.tmp")
        tmp.writeText(data)
        if (!tmp.renameTo(f)) {
            f.writeText(data)
            tmp.delete()
        }
    }
}
