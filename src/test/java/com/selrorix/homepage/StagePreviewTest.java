package com.selrorix.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.PetSysStatusPreference;

/**
 * The first run as the splash routes it: the stage preview offers the bundled wallpaper 101, and
 * taking it opens the home page and applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class StagePreviewTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	@Test
	public void offersBundledWallpaperThenOpensHomeAndAppliesIt() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(WelcomeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent stage = shadowOf(app).getNextStartedActivity();
		assertEquals(WallpaperStagePreviewActivity.class.getName(), stage.getComponent().getClassName());

		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(WallpaperStagePreviewActivity.class, stage).setup();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_1_pos).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		StringBuilder started = new StringBuilder();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			started.append(i).append('\n');
		}
		assertTrue(started.toString(), started.indexOf("cmp=com.selrorix/.homepage.HomePageActivity") >= 0);
		assertEquals("101", WallpaperSetting.getWallpaper());
		assertFalse(PetSysStatusPreference.getInstance().isFirstRun());
	}
}
