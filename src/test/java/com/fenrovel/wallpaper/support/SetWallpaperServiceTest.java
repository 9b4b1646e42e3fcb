package com.fenrovel.wallpaper.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Set-wallpaper commands from a partner app, sent to SetWallpaperService as the partner sends
 * them: a wallpaper zip is imported and set (result code 0); a zip that is no zip is refused with
 * 1, an unknown wallpaper without a zip with 2, and deleting the wallpaper in use with 2, each
 * result broadcast to the partner; the lock screen is stopped and started on request.
 */
@RunWith(RobolectricTestRunner.class)
public class SetWallpaperServiceTest {

	private static Intent send(Intent command, String resultAction) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(SetWallpaperService.class, command).create().startCommand(0, 1);
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			for (Intent intent : sent) {
				if (resultAction.equals(intent.getAction()) && intent.hasExtra("result_code")) {
					sent.clear();
					return intent;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + resultAction);
	}

	/**
	 * A partner's zip as partners make it: the wallpaper's item file (written here by the app's
	 * own writer, then removed from the app) and its picture.
	 */
	@Test
	public void partnerZipIsImportedAndSet() throws Exception {
		RuntimeEnvironment.getApplication();
		WallpaperSourceData source = new WallpaperSourceData();
		source.setId("2001");
		source.setType("static_wallpaper");
		WallpaperResourceData background = new WallpaperResourceData();
		background.getImage().setPath("wallpaper/2001/bg.png");
		source.addResource(background);
		source.getItemData().getThumbnail().setPath("wallpaper/2001/bg.png");
		WallpaperXmlParser.saveWallpaperSourceData(source, "");
		String item = "software/wallpaper/wallpaper_item_2001_" + ProviderFactory.getStatusProvider().getLocale() + ".xml";
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "2001.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(item));
			out.write(Files.readAllBytes(new File(FilePaths.resolvePath(item)).toPath()));
			out.putNextEntry(new ZipEntry("wallpaper/2001/bg.png"));
			out.write(Files.readAllBytes(new File("src/test/resources/wallpaper/bg.png").toPath()));
		}
		WallpaperXmlParser.deleteWallpaperSourceData("2001");
		new File(FilePaths.resolvePath(item)).delete();

		Intent result = send(new Intent().putExtra("partner", "demo").putExtra("zip_path", zip.getPath())
				.putExtra("wallpaperId", "2001").putExtra("setWallpaper", true),
				"action.com.selrorix.wallpaper.SET_RESULT");
		assertEquals(0, result.getIntExtra("result_code", -1));
		assertEquals("2001", result.getStringExtra("wallpaperId"));
		assertNotNull(WallpaperXmlParser.getWallpaperSourceData("2001"));
		assertTrue(new File(FilePaths.resolvePath("wallpaper/2001/bg.png")).exists());
		assertEquals("2001", WallpaperSetting.getWallpaper());
	}

	@Test
	public void lockScreenStopsAndStartsOnRequest() throws Exception {
		RuntimeEnvironment.getApplication();
		Robolectric.buildService(SetWallpaperService.class,
				new Intent("action.com.selrorix.lockscreen.STOP_LOCKSCREEN_FROM_OTHER")).create().startCommand(0, 1);
		// A module that no longer exists is served by the empty module, so the state is read
		// from the module's name.
		assertFalse(IModuleProvider.MODULE_NAME.lockscreen.isEnable());
		assertFalse(IModuleProvider.MODULE_NAME.lockscreen.isExists());
		Robolectric.buildService(SetWallpaperService.class,
				new Intent("action.com.selrorix.lockscreen.START_LOCKSCREEN_FROM_OTHER")).create().startCommand(0, 2);
		assertTrue(IModuleProvider.MODULE_NAME.lockscreen.isEnable());
		assertTrue(IModuleProvider.MODULE_NAME.lockscreen.isExists());
	}

	@Test
	public void partnerCommandsGetTheirResultCodes() throws Exception {
		File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.zip");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			out.write("not a zip".getBytes("UTF-8"));
		}
		Intent result = send(new Intent().putExtra("partner", "demo").putExtra("zip_path", bad.getPath())
				.putExtra("wallpaperId", "2001").putExtra("partnerPackageName", "com.partner"),
				"action.com.selrorix.wallpaper.SET_RESULT");
		assertEquals(1, result.getIntExtra("result_code", -1));
		assertEquals("com.partner", result.getPackage());

		result = send(new Intent().putExtra("partner", "demo").putExtra("wallpaperId", "2002"),
				"action.com.selrorix.wallpaper.SET_RESULT");
		assertEquals(2, result.getIntExtra("result_code", -1));

		result = send(new Intent("action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER")
				.putExtra("wallpaperId", WallpaperSetting.getWallpaper()),
				"action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER");
		assertEquals(2, result.getIntExtra("result_code", -1));
	}
}
