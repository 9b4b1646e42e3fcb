package com.selrorix.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.download.ReplacementServer;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.util.PetSysStatusPreference;

/**
 * The first-run test goes first: the preference singletons keep their values from test to test in
 * one run, as they do within one process of the app.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WelcomeActivityTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	static boolean splashSaved() {
		String path = FilePaths.getSavedPathIfValid();
		return path != null && new File(path).isFile();
	}

	/** In native graphics, as the start command runs: the splash decodes the image a first start saved. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReturningUserMovesFromTheSavedSplashToTheHomePage() throws Exception {
		PetSysStatusPreference.getInstance().clearFirstRun();
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		for (int i = 0; i < 100 && !splashSaved(); i++) {
			Thread.sleep(100);
		}
		assertTrue("splash image saved", splashSaved());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aFirstRunWithNoWallpaperSetMovesToTheStagePreview() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WallpaperStagePreviewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(!PetSysStatusPreference.getInstance().isFirstRun());
	}
}
