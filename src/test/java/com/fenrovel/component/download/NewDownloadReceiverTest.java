package com.fenrovel.component.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Notification;
import android.net.ConnectivityManager;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.selrorix.R;

import java.io.File;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pause, resume and cancel of an apk download through the NewDownloadReceiver broadcasts, with the
 * notification states: none while paused, "1 downloading" once the unfinished download is
 * resumed. The server gets one 32 MiB file, large enough to be paused while it downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDownloadReceiverTest {

	private static final byte[] SERVED = new byte[32 << 20];

	@BeforeClass
	public static void startServer() throws Exception {
		new Random(3).nextBytes(SERVED);
		ReplacementServer.start(Collections.singletonMap("test/big.apk", SERVED));
	}

	@AfterClass
	public static void stopServer() {
		ReplacementServer.stop();
	}

	@Test
	public void pauseResumeAndCancelBroadcastsWithTheNotification() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		DownloadManager2Test.Listener listener = new DownloadManager2Test.Listener();
		ProviderFactory.getNewDownloadProvider().registerAdListener(listener);
		DownloadJob job = DownloadManager2Test.add("8002", "test/big.apk", "software/big.apk");
		assertTrue(listener.progressed.await(20, TimeUnit.SECONDS));

		ReplacementServer.broadcast("action.com.selrorix.download.PAUSE_DOWNLOAD", "8002");
		assertFalse(job.isRunning());
		Thread.sleep(500);
		assertTrue(new File(FilePaths.resolvePath("software/big.apk")).length() < SERVED.length);
		assertNull(ReplacementServer.notification());

		ReplacementServer.broadcast("action.com.selrorix.download.RESUME_DOWNLOAD", "8002");
		for (int i = 0; i < 1000 && ReplacementServer.notification() == null; i++) {
			Thread.sleep(10);
		}
		Notification shown = ReplacementServer.notification();
		assertNotNull(shown);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.n_downloading, 1),
				shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		ReplacementServer.broadcast("action.com.selrorix.download.CANCEL_DOWNLOAD", "8002");
		try {
			job.start();
			fail("a cancelled download started again");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void cancelRightAfterTheStartStopsTheDownload() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		DownloadJob job = DownloadManager2Test.add("8003", "test/big.apk", "software/big3.apk");
		job.cancel();
		Thread.sleep(3000);
		assertFalse(job.isRunning());
		assertTrue(new File(FilePaths.resolvePath("software/big3.apk")).length() < SERVED.length);
	}
}
