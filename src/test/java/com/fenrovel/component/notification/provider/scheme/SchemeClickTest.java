package com.fenrovel.component.notification.provider.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.MainProcessApplication;
import com.selrorix.service.SelrorixTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Clicks on notifications: the PendingIntent a scheme gives the notification reaches the task
 * service in the :main process, which rebuilds the scheme's task from the intent through its
 * factory and runs it (open a browser, open an app, open the set-wallpaper screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainProcessApplication.class)
public class SchemeClickTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void startService(Intent intent) {
		Robolectric.buildService(SelrorixTaskService.class, intent).create().startCommand(0, 1);
	}

	/** The next activity the app starts, waiting for the task's worker thread. */
	private static Intent awaitStartedActivity() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Intent started = shadowOf(app()).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void notificationClicksRunTheirSchemes() throws Exception {
		Context context = ProviderFactory.getContext();

		startService(shadowOf(new JumpBrowserScheme("http://example.org/page", "7").createPendingIntent(context)).getSavedIntent());
		Intent browser = awaitStartedActivity();
		assertNotNull("browser not opened", browser);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://example.org/page"), browser.getData());

		startService(shadowOf(new OpenAppScheme(app().getPackageName(), "8").createPendingIntent(context)).getSavedIntent());
		Intent launch = awaitStartedActivity();
		assertNotNull("app not opened", launch);
		assertEquals("com.selrorix.homepage.WelcomeActivity", launch.getComponent().getClassName());

		startService(shadowOf(new SetWallpaperByPhoneScheme().createPendingIntent(context)).getSavedIntent());
		Intent setWallpaper = awaitStartedActivity();
		assertNotNull("set-wallpaper screen not opened", setWallpaper);
		assertEquals("com.selrorix.intent.action.SHOW_SET_WALLPAPER", setWallpaper.getAction());
		assertNotNull("no activity answers the set-wallpaper intent", app().getPackageManager().resolveActivity(setWallpaper, 0));
	}
}
