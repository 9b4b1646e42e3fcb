package com.selrorix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.fenrovel.wallpaper.support.WallpaperStateFiles;
import com.selrorix.MainProcessApplication;
import com.selrorix.service.SelrorixTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A package install as the :main process handles it: the receiver hands the event to the task
 * service, whose task opens a wallpaper app that the store jump sent the user to install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainProcessApplication.class)
public class InstallEventTest {

	@Test
	public void wallpaperAppInstalledFromTheStoreIsOpened() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The store jump stamps the time. The wallpaper app has no service, only its activity.
		WallpaperStateFiles.writeTimestamp(app);
		ComponentName activity = new ComponentName("com.selrorix.wallpaper.sea", "com.selrorix.wallpaper.sea.SelroRixActivity");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(activity);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(activity, launcher);

		new InstallEventReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:com.selrorix.wallpaper.sea")).setComponent(new ComponentName(app, InstallEventReceiver.class)));
		shadowOf(Looper.getMainLooper()).idle();
		Intent task = shadowOf(app).getNextStartedService();
		while (!"InstallEventReceiverTask".equals(task.getStringExtra("taskType"))) {
			task = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(SelrorixTaskService.class, task).create().startCommand(0, 1);
		Intent opened = null;
		for (int i = 0; i < 100 && opened == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			opened = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("installed wallpaper app not opened", opened);
		assertEquals(activity, opened.getComponent());
	}
}
