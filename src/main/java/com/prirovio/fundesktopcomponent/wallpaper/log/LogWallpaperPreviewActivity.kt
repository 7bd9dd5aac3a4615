/*
 * Shows a full-screen preview of a log wallpaper canvas with a live date line beneath it. The
 * canvas JSON and cover URL arrive as intent extras set by start, and onCreate hands them to the
 * preview view once. The date text is rebuilt on every resume, and again whenever the system
 * reports a date, time or time-zone change while the screen is in the foreground.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.prirovio.fundesktopcomponent.base.BaseActivity
import com.prirovio.fundesktopcomponent.databinding.ActivityLogWallpaperPreviewBinding
import com.prirovio.fundesktopcomponent.util.LunarCalender
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasDocument
import com.prirovio.fundesktopcomponent.wallpaper.log.canvas.LogCanvasPreviewView
import java.util.Calendar

class LogWallpaperPreviewActivity : BaseActivity() {
    private lateinit var binding: ActivityLogWallpaperPreviewBinding
    /**
     * Rebuilds the date text in response to any broadcast action it was registered for in
     * onResume.
     */
    private val dateChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            bindDate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sink(null)
        binding = ActivityLogWallpaperPreviewBinding.inflate(mLayoutInflater)
        setContentView(binding.root)

        binding.exitPreviewIv.setOnClickListener { finish() }
        binding.canvasPreview.bind(
            document = LogCanvasDocument.parse(intent.getStringExtra(EXTRA_CANVAS_JSON).orEmpty()),
            coverUrl = intent.getStringExtra(EXTRA_COVER_URL).orEmpty()
        )
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the date right away, because the receiver is not registered while paused and
        // any change made meanwhile would otherwise be missed.
        bindDate()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        registerReceiver(dateChangedReceiver, filter)
    }

    override fun onPause() {
        // Must stay paired with the registration in onResume so the receiver is registered exactly
        // once per foreground period.
        unregisterReceiver(dateChangedReceiver)
        super.onPause()
    }

    override fun setLightStatus() {
        // Assigning the field replaces every flag set earlier, leaving only the stable-layout flag
        // on the decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    private fun bindDate() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so January becomes 1.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to index 0, which
        // is 周日.
        val weekday = WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]
        val lunarDate = LunarCalender()
        // The integer from getLunarDateINT is divided by 10000, and that quotient is taken as the
        // lunar year.
        val lunarYear = lunarDate.getLunarDateINT(year, month, day) / 10000
        // Takes the sexagenary stem and branch from lunar year minus 4, with floorMod keeping the
        // index non-negative. For example, 2024 gives 2020, 2020 mod 10 is 0 (甲) and 2020 mod 12
        // is 4 (辰), so the result is 甲辰.
        val ganZhi = GAN[Math.floorMod(lunarYear - 4, 10)] + ZHI[Math.floorMod(lunarYear - 4, 12)]
        val lunar = lunarDate.getLunarString(year, month, day).replace(" ", "")
        binding.dateTv.text = "${month}月${day}日 $weekday·${ganZhi}年$lunar"
    }

    companion object {
        private const val EXTRA_CANVAS_JSON = "canvas_json"
        private const val EXTRA_COVER_URL = "cover_url"
        private val WEEK_NAMES = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        private val GAN = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
        private val ZHI = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")

        /**
         * The only way the two extras read in onCreate get set.
         */
        fun start(context: Context, canvasJson: String, coverUrl: String) {
            context.startActivity(
                Intent(context, LogWallpaperPreviewActivity::class.java)
                    .putExtra(EXTRA_CANVAS_JSON, canvasJson)
                    .putExtra(EXTRA_COVER_URL, coverUrl)
            )
        }
    }
}
