package com.selrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.WallpaperDbSync;

import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The missions list and the download speed test, each opened from an Intent that the manifest
 * resolves, as a device would start them, with the replacement server as their server.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestScreensTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	static Activity open(String className) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent().setClassName(app, className);
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull(className + " in the manifest", info);
		assertEquals(app.getPackageName() + ":main", info.activityInfo.processName);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				intent).setup().get();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	@Test
	public void missionsListTheTasksAndTheUsersPoints() throws Exception {
		Activity missions = open("com.selrorix.integration.view.MissionActivity");
		ListView list = (ListView) missions.findViewById(R.id.mission_listview);
		assertEquals(5, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mission_name);
		assertEquals(missions.getString(R.string.daily_sign_in), first.getText().toString());
		assertEquals(String.valueOf(ProviderFactory.getUserProvider().getUserPoints()),
				((TextView) missions.findViewById(R.id.user_coin_count)).getText().toString());
	}

	@Test
	public void speedTestDownloadsEachListedWallpaper() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		WallpaperDbSync.syncLocalData();
		Activity speed = open("com.selrorix.homepage.DownloadSpeedTestActivity");
		TabHost tabs = ((TabActivity) speed).getTabHost();
		tabs.setCurrentTab(0);
		assertEquals("wallpaperPage", tabs.getCurrentTabTag());
		tabs.setCurrentTab(1);
		assertEquals("apkPage", tabs.getCurrentTabTag());
		Spinner wallpapers = (Spinner) speed.findViewById(R.id.wallpaperSpinner);
		assertTrue("bundled wallpapers with short names", wallpapers.getCount() > 0);
		assertTrue(String.valueOf(wallpapers.getItemAtPosition(0)), String.valueOf(wallpapers.getItemAtPosition(0)).matches("\\d+ \\S.{0,4}"));
		assertEquals(10, ((Spinner) speed.findViewById(R.id.apkSpinner)).getCount());
		assertEquals(0, ((ListView) speed.findViewById(R.id.apkDownloadList)).getCount());
		// Start on each listed wallpaper adds a row that downloads its zip and shows sizes and speeds.
		tabs.setCurrentTab(0);
		ListView rows = (ListView) speed.findViewById(R.id.wallpaperDownloadList);
		assertEquals(0, rows.getCount());
		int listed = wallpapers.getCount();
		for (int i = 0; i < listed; i++) {
			speed.findViewById(R.id.wallpaperDownloadStart).performClick();
		}
		assertEquals(0, wallpapers.getCount());
		for (int i = 0; i < 100 && !done(rows, listed); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done(rows, listed));
		for (int i = 0; i < listed; i++) {
			View row = rows.getChildAt(i);
			String id = text(row, R.id.tv_name).split(" ")[0];
			String length = String.valueOf(ReplacementServer.served("wallpaper/" + id + "/" + id + ".zip").length);
			assertEquals(length, text(row, R.id.tv_totalSize));
			assertTrue(text(row, R.id.tv_averageSpeed).endsWith(" Kbps"));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Every row laid out, its download at its total size. */
	private static boolean done(ListView rows, int count) {
		for (int i = 0; i < count; i++) {
			View row = rows.getChildAt(i);
			if (row == null || text(row, R.id.tv_totalSize).isEmpty() || !text(row, R.id.tv_totalSize).equals(text(row, R.id.tv_currentSize))) {
				return false;
			}
		}
		return true;
	}
}
