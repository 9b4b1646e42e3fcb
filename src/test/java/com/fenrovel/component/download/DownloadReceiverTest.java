package com.fenrovel.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskException;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pause and resume of a resource download through the DownloadReceiver broadcasts the download
 * centre's buttons send with the task id, with the "n downloading" notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

	private static final byte[] SERVED = new byte[DownloadTaskManagerTest.LENGTH];

	@BeforeClass
	public static void startServer() throws Exception {
		new Random(5).nextBytes(SERVED);
		ReplacementServer.start(Collections.singletonMap("test/big.bin", SERVED));
	}

	@AfterClass
	public static void stopServer() {
		ReplacementServer.stop();
	}

	/** The first progress report holds the worker until the pause has been handled. */
	@Test
	public void pauseAndResumeBroadcastsStopAndRestartTheGroup() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		final CountDownLatch progressed = new CountDownLatch(1);
		final CountDownLatch paused = new CountDownLatch(1);
		DownloadTaskHandler group = DownloadTaskManagerTest.add(DownloadTaskManagerTest.options("7003",
				"test/big.bin", "download/paused.bin", SERVED.length));
		group.addCallback(new DownloadCallback<DownloadTaskHandler>() {
			public void onRun(DownloadTaskHandler o) {
				if (progressed.getCount() > 0) {
					progressed.countDown();
					try {
						paused.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
			}
			public void onSize(DownloadTaskHandler o, int i) {}
			public void onFinish(DownloadTaskHandler o) {}
			public void onException(DownloadTaskHandler o, TaskException e) {}
		});
		DownloadTaskManagerTest.start(group);
		assertTrue(progressed.await(10, TimeUnit.SECONDS));
		assertNotNull(ReplacementServer.notification());

		ReplacementServer.broadcast("action.com.selrorix.download.PAUSE_DOWNLOAD", "7003");
		assertTrue(group.isStopped());
		assertNull(ReplacementServer.notification());
		paused.countDown();
		for (int i = 0; i < 100 && ProviderFactory.getDownloadProvider().isRunning(); i++) {
			Thread.sleep(100);
		}
		assertFalse(group.isFinished());
		int percent = group.getPercent();
		assertTrue("percent " + percent, percent > 0 && percent < 100);

		ReplacementServer.broadcast("action.com.selrorix.download.RESUME_DOWNLOAD", "7003");
		DownloadTaskManagerTest.waitFinished(group);
		assertArrayEquals(SERVED, Files.readAllBytes(new File(FilePaths.resolvePath("download/paused.bin")).toPath()));
	}
}
