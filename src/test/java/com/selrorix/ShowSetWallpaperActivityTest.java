package com.selrorix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.fenrovel.livewallpaper.FenrovelLiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.NextKeyPreference;

/**
 * The StartApp splash screen: it names the bundled wallpaper 101 from its data, and with nothing
 * left to install its preview button sets that wallpaper and opens the live wallpaper picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowSetWallpaperActivityTest {

	@Test
	public void previewButtonSetsBundledWallpaper() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo solo = new PackageInfo();
		solo.packageName = "home.solo.launcher.free";
		solo.applicationInfo = new ApplicationInfo();
		solo.applicationInfo.packageName = solo.packageName;
		shadowOf(app.getPackageManager()).installPackage(solo);

		ShowSetWallpaperActivity activity = Robolectric.buildActivity(ShowSetWallpaperActivity.class).setup().get();
		activity.findViewById(R.id.preview_btn).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("101", NextKeyPreference.getInstance().getString("currentWallpaper", null));
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
		assertEquals(FenrovelLiveWallpaper.class.getName(), ((ComponentName) picker
				.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
	}
}
