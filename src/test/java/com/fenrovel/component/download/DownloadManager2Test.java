package com.fenrovel.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.planting.utils.EnumUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.FileInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;

/**
 * The apk downloader (module new_download) as the app drives it: findAdByTask through
 * ProviderFactory.getNewDownloadProvider(), the xUtils stand-in fetching from the replacement
 * server, the record in the downloadtask table and no notification once nothing is left to
 * download; and an apk held while only mobile data is up.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

	static final String APK = "plugin/com.selrorix.plugin.card.engine.apk";

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	/** Options as the update and speed-test screens build them, with a record; then start. */
	static DownloadJob add(String id, String url, String path) throws Exception {
		FileInfo file = new FileInfo();
		file.setUrl(url);
		file.setPath(path);
		DownloadRecord record = new DownloadRecord();
		record.setId(id);
		record.setName(id);
		record.setType("app");
		final DownloadOptions options = new DownloadOptions();
		options.setId(id);
		options.setFile(file);
		options.setName(id);
		options.setDownloadType(EnumUtil.DownloadType.apk);
		options.setRecord(record);
		return ReplacementServer.offUiThread(new Callable<DownloadJob>() {
			@Override
			public DownloadJob call() {
				DownloadJob job = ProviderFactory.getNewDownloadProvider().findAdByTask(options);
				job.start();
				return job;
			}
		});
	}

	/** Events as the module's one listener (UpdateTask's place) gets them. */
	static final class Listener extends AbstractTaskAdapter {
		final CountDownLatch progressed = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);

		@Override
		public boolean onJobProgress(DownloadJob job, long current, long total) {
			progressed.countDown();
			return false;
		}

		/** notifyFinished reaches the listeners as onJobCancelled. */
		@Override
		public boolean onJobCancelled(DownloadJob job) {
			finished.countDown();
			return false;
		}
	}

	@Test
	public void apkDownloadsFromTheServerWithItsRecord() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		Listener listener = new Listener();
		ProviderFactory.getNewDownloadProvider().registerAdListener(listener);
		add("8001", APK, "software/engine.apk");

		assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
		assertArrayEquals(ReplacementServer.served(APK),
				Files.readAllBytes(new File(FilePaths.resolvePath("software/engine.apk")).toPath()));
		assertNotNull(ProviderFactory.getDatabaseProvider().getDbStats().findEntity("8001"));
		assertNull(ReplacementServer.notification());
	}

	/** With only mobile data up an apk is held for the user's choice and nothing is fetched. */
	@Test
	public void apkIsHeldOnMobileData() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_MOBILE);
		DownloadJob job = add("8003", APK, "software/held.apk");
		Thread.sleep(1500);
		assertFalse(job.isRunning());
		assertFalse(new File(FilePaths.resolvePath("software/held.apk")).exists());
	}
}
