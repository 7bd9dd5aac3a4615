package com.prirovio.fundesktopcomponent.wallpaper.bean

import android.os.Parcel
import android.os.Parcelable
import com.prirovio.fundesktopcomponent.util.GsonUtil

/**
 * A wallpaper (or head, skin …) resource. resType 3 static picture, 4 video; userRange 2 members
 * only; functionType 9 picture + sound.
 */
data class WallpaperBean(
    val id: String = "",
    val name: String? = null,
    val coverUrl: String? = null,
    val coverPreviewUrl: String? = null,
    val videoUrl: String? = null,
    val resType: Int = 0,
    val userRange: Int = 0,
    val functionType: Int = 0,
    val audioWallpaperConfig: AudioWallpaperConfig? = null
) : Parcelable {
    // Parcelled as its JSON, so nested beans travel with it.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(GsonUtil.gson.toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WallpaperBean> {
            override fun createFromParcel(source: Parcel): WallpaperBean =
                GsonUtil.gson.fromJson(source.readString(), WallpaperBean::class.java)

            override fun newArray(size: Int): Array<WallpaperBean?> = arrayOfNulls(size)
        }
    }

    /** The image a list shows: the preview when there is one, else the cover. */
    fun displayCoverUrl(): String =
        coverPreviewUrl?.takeIf { it.isNotBlank() } ?: coverUrl.orEmpty()
}
