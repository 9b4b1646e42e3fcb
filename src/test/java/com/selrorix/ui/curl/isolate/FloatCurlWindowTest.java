package com.selrorix.ui.curl.isolate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.fenrovel.component.provider.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.LockScreenDetector;

/**
 * The floating curl window shown over another lock screen: while it is up, the isolate module's
 * "new wallpaper" notice reaches the window's receiver; the module's lock check decides when it
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatCurlWindowTest {

	@Test
	public void newWallpaperNoticeReachesTheFloatingWindow() {
		Application app = RuntimeEnvironment.getApplication();
		CurlWindowManager.showCurlPage(app);
		assertNotNull(CurlWindowManager.floatView);

		ProviderFactory.getIsolateProvider().refresh();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent notice = sent.get(sent.size() - 1);
		boolean reached = false;
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(notice)) {
			reached |= receiver instanceof NewWallpaperReceiver;
		}
		assertTrue(reached);
	}

	/** The isolate module's lock check on an unlocked phone reports it unlocked, so no window shows. */
	@Test
	public void lockCheckOnUnlockedPhoneReportsUnlocked() throws Exception {
		final List<String> heard = new ArrayList<String>();
		new LockScreenDetector(RuntimeEnvironment.getApplication(), new LockScreenDetector.LockStateListener() {
			@Override
			public void onLocked() {
				heard.add("locked");
			}

			@Override
			public void onUnlocked() {
				heard.add("unlocked");
			}
		}).startCheck();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("unlocked"), heard);
	}
}
