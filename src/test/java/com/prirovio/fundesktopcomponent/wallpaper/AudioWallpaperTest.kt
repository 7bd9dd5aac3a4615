package com.prirovio.fundesktopcomponent.wallpaper

import android.content.Context
import com.prirovio.fundesktopcomponent.api.RetrofitClient
import com.prirovio.fundesktopcomponent.homepage.home.StartSupport
import com.prirovio.fundesktopcomponent.wallpaper.bean.AudioWallpaperItem
import com.prirovio.fundesktopcomponent.wallpaper.store.AudioWallpaperStore
import com.prirovio.fundesktopcomponent.wallpaper.uihelper.AudioWallpaperUiHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import standin.server.wallpaperRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioWallpaperTest {

    private val server = StandInServer().wallpaperRoutes().start().also { StartSupport.useServer(it) }
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = StartSupport.stop(server)

    @Test
    fun audioWallpaperIsCachedAndRestored() = runBlocking {
        // single() fails unless the server lists exactly one audio wallpaper.
        val bean = RetrofitClient.getInstance().apiService.getResListByCode("audio_wallpaper", 1, 20)
            .result.records!!.single()
        assertTrue(AudioWallpaperUiHelper.isAudioWallpaper(bean))
        assertTrue(AudioWallpaperUiHelper.isConfigValid(bean))

        val items = AudioWallpaperUiHelper.audioItems(bean)
        // Returns true only when the image and every clip were saved.
        assertTrue(AudioWallpaperStore.cacheAssets(context, bean.id, AudioWallpaperUiHelper.imageUrl(bean), null, items))
        val clips = AudioWallpaperStore.getPlayableAudioPaths(context)
        assertEquals(2, clips.size)
        // Clips are stored by position, the first as audio_0.wav.
        assertTrue(clips[0].endsWith("audio_0.wav"))

        // A clip lost from disk is fetched again from the stored url before the service plays it.
        File(clips[1]).delete()
        assertTrue(AudioWallpaperStore.ensureActiveAssets(context))
        // Larger than 44 bytes, the size of a canonical WAV header alone, so the refetched clip
        // holds audio data.
        assertTrue(File(clips[1]).length() > 44)
        // Decodes the stored image scaled to 270 by 480, for a width check.
        val image = AudioWallpaperStore.decodeScaledBitmap(AudioWallpaperStore.buildImagePath(context), 270, 480)!!
        assertEquals(270, image.width)

        // A new set whose last clip fails leaves the stored set whole: its image comes back, not the new one.
        val imageBytes = File(AudioWallpaperStore.buildImagePath(context)).readBytes()
        val otherImage = RetrofitClient.getInstance().apiService.getResListByCode("static_wallpaper", 1, 20)
            .result.records!!.first().coverUrl
        // Keeps the first good clip and adds a url the server has no file for, so the new set
        // fails part way through.
        val failing = items.take(1) + AudioWallpaperItem(server.baseUrl + "standin-files/wallpaper/missing.wav")
        assertFalse(AudioWallpaperStore.cacheAssets(context, "audio_other", otherImage, null, failing))
        assertTrue(AudioWallpaperStore.ensureActiveAssets(context))
        // The stored image bytes are unchanged, so the failed set did not replace them.
        assertArrayEquals(imageBytes, File(AudioWallpaperStore.buildImagePath(context)).readBytes())
    }
}
