package android.app.wallpaper;

/**
 * Test host shim: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in its method
 * signatures, and android-all for SDK 35 lacks it, so without it any WallpaperManager call fails
 * under the tests. Nothing uses it.
 */
public final class WallpaperDescription {
}
