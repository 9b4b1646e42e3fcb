package com.fenrovel.component.wallpaper.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;

import java.io.File;

import app.util.RefreshWallpaperSchedulePreference;
import app.util.WallpaperUpdateProtocol;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;

/**
 * Wallpaper auto-update: the timed WallpaperUpdateTask asks the replacement server for the
 * updates of the wallpaper in use and keeps them for download, unless auto-update is off in the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperUpdateTaskTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	@Test
	public void updatesOfTheWallpaperInUseAreFetchedOnlyWhenAutoUpdateIsOn() throws Exception {
		ReplacementServer.freeSpace();
		// App data outlives the JVM under target/: start with no update kept.
		new File(FilePaths.resolvePath("software/update/wallpaper_update_1002.xml")).delete();
		WallpaperSetting.setNextWallpaper("1002");
		RefreshWallpaperSchedulePreference.getInstance().setRefreshEnabled(false);
		new WallpaperUpdateTask().run(ProviderFactory.getContext());
		assertNull("fetched with auto-update off", WallpaperUpdateManager.getInstance().readWallpaper("1002"));

		RefreshWallpaperSchedulePreference.getInstance().setRefreshEnabled(true);
		new WallpaperUpdateTask().run(ProviderFactory.getContext());
		WallpaperUpdateProtocol update = WallpaperUpdateManager.getInstance().readWallpaper("1002");
		assertNotNull("no update fetched", update);
		assertEquals("20240301", update.getUpdateList().get(0).getDay());
	}
}
