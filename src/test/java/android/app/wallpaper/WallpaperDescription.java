/*
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its method
 * signatures, which the SDK 35 runtime lacks; without a class of this name WallpaperManager cannot
 * be loaded under Robolectric at all. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
