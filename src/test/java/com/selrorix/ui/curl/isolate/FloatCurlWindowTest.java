package com.selrorix.ui.curl.isolate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The floating curl window shown over another lock screen: while it is up, the isolate module's
 * "new wallpaper" notice reaches the window's receiver.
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
}
