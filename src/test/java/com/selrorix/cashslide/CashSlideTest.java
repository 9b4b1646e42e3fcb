package com.selrorix.cashslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.component.notification.push.CashSlidePushMessageListener;
import com.selrorix.cashslide.task.TaskManager;
import com.selrorix.cashslide.task.TaskManager2;
import com.selrorix.cashslide.ui.CashSlideAdapter;
import com.selrorix.cashslide.util.CashSlideDataUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.util.CashSlideHandler;

/**
 * Cash slide: the task list comes from the php server through the cashslide push, each task is
 * open only inside its time window, and a committed task is done for good.
 */
@RunWith(RobolectricTestRunner.class)
public class CashSlideTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	/** Runs the cashslide push (list from the server, images fetched) and builds the slide's list. */
	public static Map<String, CashSlideData> offered(final Application app) throws Exception {
		ReplacementServer.freeSpace();
		// The push runs on a worker thread; the image downloads report back on the main thread.
		Thread push = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new CashSlidePushMessageListener().isAvailable(app);
					CashSlideHandler.getInstance().setEnabled(app, true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		push.start();
		while (push.isAlive()) {
			ShadowLooper.idleMainLooper();
			push.join(50);
		}
		TaskManager2.getInstance().reloadData(app);
		CashSlideAdapter adapter = new CashSlideAdapter();
		adapter.loadAllData(app);
		Map<String, CashSlideData> tasks = new HashMap<String, CashSlideData>();
		for (int i = 0; i < adapter.getCount(); i++) {
			tasks.put(adapter.getData(i).getId(), adapter.getData(i));
		}
		return tasks;
	}

	@Test
	public void serverTasksAreOpenUntilTheirWindowEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Map<String, CashSlideData> tasks = offered(app);
		assertEquals(2, tasks.size());
		assertFalse(CashSlideDataUtil.isFinished(tasks.get("9001")));
		assertFalse(CashSlideDataUtil.isFinished(tasks.get("9002")));

		// 9002's window ends now; the next time the slide is built it is marked done, 9001 stays open.
		tasks.get("9002").setEndTime(String.valueOf(System.currentTimeMillis() / 1000 - 1));
		new CashSlideAdapter().loadAllData(app);
		assertTrue(CashSlideDataUtil.isFinished(tasks.get("9002")));
		assertFalse(CashSlideDataUtil.isFinished(tasks.get("9001")));
	}

	@Test
	public void committedTaskIsNotOpenAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CashSlideData task = offered(app).get("9001");
		TaskManager.getInstance().findOrCreateTask(task).commit(app);
		for (int i = 0; i < 100 && !CashSlideDataUtil.isFinished(task); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(CashSlideDataUtil.isFinished(task));

		// Loaded again from the server, the committed task stays done.
		assertTrue(CashSlideDataUtil.isFinished(offered(app).get("9001")));
	}
}
