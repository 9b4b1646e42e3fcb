package com.selrorix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.notification.push.UaTimerSendTask;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.MainProcessApplication;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The task service as the app runs it in its :main process: SelrorixTaskService has
 * TaskServiceProvider rebuild a task from its intent and run it, and a repeating task is put on
 * AlarmManager after its run; the start_provider intent of a main_page module reaches that module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainProcessApplication.class)
public class TaskServiceTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void startService(Intent intent) {
		Robolectric.buildService(SelrorixTaskService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void repeatingTaskIsPutOnTheAlarmAfterItsRun() throws Exception {
		Context context = ProviderFactory.getContext();
		UaTimerSendTask timed = (UaTimerSendTask) ProviderFactory.getTaskServiceProvider()
				.getTimingNetworkTask(EnumUtil.TaskName.ua_time_send);
		assertNotNull("ua_time_send not registered in :main", timed);
		Intent intent = ProviderFactory.getTaskServiceProvider().createTaskIntent(context,
				ProviderFactory.getTimingNetworkProvider().createSelrorixTask(timed));
		startService(intent);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (int i = 0; i < 100 && alarm == null; i++) {
			alarm = alarms.peekNextScheduledAlarm();
			Thread.sleep(50);
		}
		assertNotNull("repeating task not rescheduled", alarm);
		assertEquals(timed.frequency(), alarm.getIntervalMs());
		Intent repeat = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("exe_cycle", repeat.getStringExtra("has_exe_tag"));
		assertEquals(SelrorixTaskService.class.getName(), repeat.getComponent().getClassName());
	}

	@Test
	public void startProviderReachesTheNamedModule() {
		IModuleProvider download = ProviderFactory.getProviderByName("download");
		assertTrue(download.isEnable());
		Intent intent = new Intent().setClassName(app(), SelrorixTaskService.class.getName())
				.putExtra("module", "download").putExtra("operation", "start_provider").putExtra("enable", "false");
		try {
			startService(intent);
			assertFalse("start_provider did not reach the download module", download.isEnable());
		} finally {
			download.moduleName().setEnable(true);
		}
	}
}
