package com.fenrovel.component.notification.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.notification.controller.NotificationController;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.SnapshotEntry;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.MainProcessApplication;
import com.selrorix.R;
import com.selrorix.service.SelrorixTaskService;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Push as the :main process runs it against the replacement server: the timed GetPushMessageTask
 * asks for push messages, each message type of the reply reaches its listener, which loads its
 * list; the notification controller then has the task service show the notification, and a click
 * on it runs its scheme (a category notification opens the home page on that category).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainProcessApplication.class)
public class PushNotificationTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static <T> T await(Callable<T> value) throws Exception {
		for (int i = 0; i < 200; i++) {
			T v = value.call();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The time stored for a push message type once its listener has handled it. */
	private static long pushTime(String type) {
		for (SnapshotEntry e : ProviderFactory.getDatabaseProvider().getDbConnection().getSnapshotEntries()) {
			if (type.equals(e.getKey())) {
				return e.getTimestamp();
			}
		}
		return -1;
	}

	/** The next task intent of that type the app has sent to the task service, passing over others. */
	private static Intent startedTask(String taskType) {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			if (taskType.equals(i.getStringExtra("taskType"))) {
				return i;
			}
		}
		return null;
	}

	private static void startService(Intent intent) {
		Robolectric.buildService(SelrorixTaskService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void pushFromTheServerShowsANotificationWhoseClickOpensItsCategory() throws Exception {
		ReplacementServer.freeSpace();
		Context context = ProviderFactory.getContext();
		ProviderFactory.getTaskServiceProvider().getTimingNetworkTask(EnumUtil.TaskName.get_push_message).run(context);
		// The reply names notification and flash content (among others): both listeners load their lists.
		assertNotNull("notification listener not reached", await(() -> pushTime("notification") > 0));
		assertNotNull("flash content listener not reached", await(() -> pushTime("flash_content") > 0));

		NotificationController.getInstance().push();
		Intent task = await(() -> startedTask("NotificationTask"));
		assertNotNull("no notification task started", task);
		startService(task);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = await(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications());
		assertNotNull("notification not shown", shown);
		Notification notification = shown.get(0);
		assertEquals("New in Nature", notification.tickerText.toString());
		View view = notification.contentView.apply(app(), new FrameLayout(app()));
		assertEquals("New in Nature", ((TextView) view.findViewById(R.id.title)).getText().toString());
		assertEquals("Two new wallpapers in Nature.", ((TextView) view.findViewById(R.id.description)).getText().toString());

		startService(shadowOf(notification.contentIntent).getSavedIntent());
		Intent opened = await(() -> shadowOf(app()).getNextStartedActivity());
		assertNotNull("click did nothing", opened);
		assertTrue(opened.hasCategory("com.selrorix.intent.category.SHOW_CLASSIFY_WALLPAPER"));
		assertEquals("nature", opened.getStringExtra("show_classify_tag_id"));
		assertNotNull("no activity answers the click", app().getPackageManager().resolveActivity(opened, 0));
	}
}
