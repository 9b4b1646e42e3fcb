package com.fenrovel.component.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrovel.component.notification.push.GetPushMessageTask;
import com.fenrovel.component.notification.push.UaTimerSendTask;
import com.fenrovel.component.provider.ITimingNetworkProvider.TRIGGER_TYPE;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateTask;

import java.util.ArrayList;
import java.util.List;

import app.util.DefinedXmlPreference;
import app.util.RefreshWallpaperSchedulePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Timed network tasks: a trigger (network change, user operation, timer, main activity) starts
 * the run of the timed tasks at most once in 50 minutes, and each task runs on a trigger only when
 * its own interval has passed (80% of it for its timer, never under 50 minutes), a forced
 * main-activity task at once, and the wallpaper auto-update only on Wi-Fi when set to Wi-Fi only.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingNetworkProviderTest {

	private static final long MINUTE = 60 * 1000L;

	@Test
	public void aSecondTriggerWithinFiftyMinutesIsHeldBack() {
		Context context = ProviderFactory.getContext();
		ProviderFactory.getTimingNetworkProvider().triggerTask(context, TRIGGER_TYPE.USER_OPERATION);
		ProviderFactory.getTimingNetworkProvider().triggerTask(context, TRIGGER_TYPE.NET_CHANGE);
		List<String> runs = new ArrayList<String>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if ("OperatingStartTask".equals(i.getStringExtra("taskType"))) {
				runs.add(i.getBundleExtra("taskData").getString("type"));
			}
		}
		assertEquals("[USER_OPERATION]", runs.toString());
	}

	@Test
	public void eachTaskWaitsForItsOwnInterval() {
		long now = System.currentTimeMillis();
		GetPushMessageTask push = new GetPushMessageTask();
		assertEquals(360 * MINUTE, push.frequency());
		// The timer may come at 80% of the frequency (4.8 h of 6 h), a trigger waits all of it.
		assertTrue(TimingNetworkProvider.canRun(TRIGGER_TYPE.TIMER, push, now - 290 * MINUTE));
		assertFalse(TimingNetworkProvider.canRun(TRIGGER_TYPE.TIMER, push, now - 280 * MINUTE));
		assertFalse(TimingNetworkProvider.canRun(TRIGGER_TYPE.NET_CHANGE, push, now - 290 * MINUTE));
		assertTrue(TimingNetworkProvider.canRun(TRIGGER_TYPE.NET_CHANGE, push, now - 361 * MINUTE));
		// A clock moved back runs the task.
		assertTrue(TimingNetworkProvider.canRun(TRIGGER_TYPE.USER_OPERATION, push, now + 10 * MINUTE));
		// The UA upload runs on every main-activity trigger, whenever it last ran.
		assertTrue(TimingNetworkProvider.canRun(TRIGGER_TYPE.MAIN_ACTIVITY, new UaTimerSendTask(), now));
		assertFalse(TimingNetworkProvider.canRun(TRIGGER_TYPE.NET_CHANGE, new UaTimerSendTask(), now));
	}

	@Test
	public void timerNeverRunsWithinFiftyMinutes() {
		long now = System.currentTimeMillis();
		WallpaperUpdateTask update = new WallpaperUpdateTask();
		RefreshWallpaperSchedulePreference.getInstance().setRefreshSchedule("60");
		DefinedXmlPreference.getInstance().setWifiWallpaperAutoUpdate(false);
		// 80% of an hour is 48 minutes, raised to 50.
		assertFalse(TimingNetworkProvider.canRun(TRIGGER_TYPE.TIMER, update, now - 49 * MINUTE));
		assertTrue(TimingNetworkProvider.canRun(TRIGGER_TYPE.TIMER, update, now - 51 * MINUTE));
	}

	@Test
	public void wallpaperAutoUpdateSetToWifiOnlyWaitsForWifi() {
		ConnectivityManager cm = (ConnectivityManager) ProviderFactory.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		WallpaperUpdateTask update = new WallpaperUpdateTask();
		long longAgo = System.currentTimeMillis() - 1000 * MINUTE;
		DefinedXmlPreference.getInstance().setWifiWallpaperAutoUpdate(true);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(TimingNetworkProvider.canRun(TRIGGER_TYPE.TIMER, update, longAgo));
		DefinedXmlPreference.getInstance().setWifiWallpaperAutoUpdate(false);
		assertTrue(TimingNetworkProvider.canRun(TRIGGER_TYPE.TIMER, update, longAgo));
		DefinedXmlPreference.getInstance().setWifiWallpaperAutoUpdate(true);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(TimingNetworkProvider.canRun(TRIGGER_TYPE.TIMER, update, longAgo));
	}
}
