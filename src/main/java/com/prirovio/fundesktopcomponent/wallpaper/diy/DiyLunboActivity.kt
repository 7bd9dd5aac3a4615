/*
 * The carousel DIY wallpaper editor: photos, carousel mode and frequency; setting it makes them the
 * frames of DiyLunboWallpaperService and archives the work to my works. Opened from DiyWallpaperActivity,
 * a push or deep link (extra sourceFeature) and, from my works, on the work it edits (extra workId).
 */
package com.prirovio.fundesktopcomponent.wallpaper.diy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.mine.util.MyWorkStore
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboCarouselMode
import com.prirovio.fundesktopcomponent.wallpaper.diy.util.DiyLunboFrequency
import com.prirovio.fundesktopcomponent.wallpaper.store.DiyLunboWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.util.setDiyLunboLiveWallpaper

class DiyLunboActivity : DiyPhotosActivity() {

    private var mode = DiyLunboCarouselMode.ORDER
    private var frequency = FREQUENCIES.first()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUp(R.layout.activity_diy_lunbo, "轮播壁纸", "lunbo")?.let { record ->
            mode = DiyLunboCarouselMode.entries.firstOrNull { it.name == record.lunboMode } ?: mode
            frequency = DiyLunboFrequency(record.lunboFreqType ?: 0, record.lunboFreqMinutes ?: 0)
        }
        findViewById<TextView>(R.id.tv_mode_value).setOnClickListener {
            AlertDialog.Builder(this).setItems(DiyLunboCarouselMode.entries.map { modeLabel(it) }.toTypedArray()) { _, which ->
                mode = DiyLunboCarouselMode.entries[which]
                showSettings()
            }.show()
        }
        findViewById<TextView>(R.id.tv_frequency_value).setOnClickListener {
            AlertDialog.Builder(this).setItems(FREQUENCIES.map { frequencyLabel(it) }.toTypedArray()) { _, which ->
                frequency = FREQUENCIES[which]
                showSettings()
            }.show()
        }
        showSettings()
    }

    private fun showSettings() {
        findViewById<TextView>(R.id.tv_mode_value).text = "播放方式：${modeLabel(mode)}"
        findViewById<TextView>(R.id.tv_frequency_value).text = "切换频率：${frequencyLabel(frequency)}"
    }

    override fun setWallpaper() {
        DiyLunboWallpaperStore.activate(this, workId, paths, mode, frequency)
        setDiyLunboLiveWallpaper()
        afterArchive(MyWorkStore.archiveActiveLunbo(this, workId, mode, frequency, gallerySourceUris = uris))
    }

    companion object {
        /** Type 0 moves on each time the home screen shows; type 1 once the minutes have passed. */
        val FREQUENCIES = listOf(
            DiyLunboFrequency(0, 0), DiyLunboFrequency(1, 5), DiyLunboFrequency(1, 30),
            DiyLunboFrequency(1, 60), DiyLunboFrequency(1, 1440)
        )

        private fun modeLabel(mode: DiyLunboCarouselMode) =
            if (mode == DiyLunboCarouselMode.RANDOM) "随机播放" else "顺序播放"

        private fun frequencyLabel(frequency: DiyLunboFrequency) = when {
            frequency.minutes <= 0 -> "每次回到桌面"
            frequency.minutes % 60 == 0 -> "每${frequency.minutes / 60}小时"
            else -> "每${frequency.minutes}分钟"
        }

        /** Opens the page on one of my works. */
        fun start(context: Context, workId: String, sourceFeature: String) {
            context.startActivity(
                Intent(context, DiyLunboActivity::class.java).putExtra("workId", workId).putExtra("sourceFeature", sourceFeature)
            )
        }
    }
}
