package com.fenrovel.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.connection.http.download.io.IndexFile;
import com.fenrovel.planting.utils.EnumUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.FileInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource downloader (module download) as the app's screens drive it: addTask through
 * ProviderFactory.getDownloadProvider(), byte-range segments fetched by the three workers from the
 * replacement server, the record in the downloadtask table, a wallpaper zip as the preview asks
 * for it, a resume from the index files a stopped run left, and a server error reaching the
 * caller. The server gets one 1,200,000-byte file, so a download takes three 512 KiB segments.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

	static final int LENGTH = 1200000;
	static final byte[] SERVED = new byte[LENGTH];

	@BeforeClass
	public static void startServer() throws Exception {
		new Random(7).nextBytes(SERVED);
		ReplacementServer.start(Collections.singletonMap("test/big.bin", SERVED));
	}

	@AfterClass
	public static void stopServer() {
		ReplacementServer.stop();
	}

	/** Wi-Fi, so no confirm dialog holds the download. */
	@Before
	public void onWifi() {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
	}

	/** Options as the download centre builds them: id, file (relative url, path, length), record. */
	static DownloadOptions options(String id, String url, String path, int length) {
		FileInfo file = new FileInfo();
		file.setUrl(url);
		file.setPath(path);
		file.setLength(String.valueOf(length));
		DownloadRecord record = new DownloadRecord();
		record.setId(id);
		record.setName(id);
		record.setType("app");
		DownloadOptions options = new DownloadOptions();
		options.setId(id);
		options.setFile(file);
		options.setName(id);
		options.setDownloadType(EnumUtil.DownloadType.apk);
		options.setRecord(record);
		return options;
	}

	static DownloadTaskHandler add(final DownloadOptions options) throws Exception {
		return ReplacementServer.offUiThread(new Callable<DownloadTaskHandler>() {
			@Override
			public DownloadTaskHandler call() {
				return ProviderFactory.getDownloadProvider().addTask(options);
			}
		});
	}

	static void start(final DownloadTaskHandler group) throws Exception {
		ReplacementServer.offUiThread(new Callable<Void>() {
			@Override
			public Void call() {
				group.start();
				return null;
			}
		});
	}

	static void waitFinished(DownloadTaskHandler group) throws Exception {
		for (int i = 0; i < 300 && !group.isFinished(); i++) {
			Thread.sleep(100);
		}
		assertTrue(group.isFinished());
	}

	@Test
	public void fileDownloadsWholeInSegmentsWithItsRecord() throws Exception {
		DownloadTaskHandler group = add(options("7001", "test/big.bin", "download/whole.bin", LENGTH));
		start(group);
		waitFinished(group);

		File file = new File(FilePaths.resolvePath("download/whole.bin"));
		assertArrayEquals(SERVED, Files.readAllBytes(file.toPath()));
		assertFalse(new File(file.getPath() + ".tmp").exists());
		for (int i = 0; i < 3; i++) {
			assertFalse(new File(file.getPath() + "." + i + ".index").exists());
		}
		DownloadRecord record = ProviderFactory.getDatabaseProvider().getDbStats().findEntity("7001");
		assertEquals("1", record.getIsComplete());
		assertEquals("100", record.getPercent());
	}

	/**
	 * A stopped run leaves the .tmp file and one index file a segment; a new run reads them and
	 * asks only for what is missing. The two 32 KiB blocks the index counts as done are marked in
	 * the .tmp file, so they show in the result only when they were not fetched again.
	 */
	@Test
	public void stoppedDownloadResumesFromItsIndexFiles() throws Exception {
		String path = FilePaths.resolvePath("download/resumed.bin");
		new File(path).getParentFile().mkdirs();
		byte[] mark = new byte[2 * 32768];
		Arrays.fill(mark, (byte) 0x5a);
		try (RandomAccessFile tmp = new RandomAccessFile(path + ".tmp", "rw")) {
			tmp.setLength(LENGTH);
			tmp.write(mark);
		}
		IndexFile index = new IndexFile(path + ".0.index");
		index.createNewFile();
		index.setTotalCount(16);
		index.setAvaliableCount(2);
		index.writeFile();

		DownloadTaskHandler group = add(options("7002", "test/big.bin", "download/resumed.bin", LENGTH));
		start(group);
		waitFinished(group);

		byte[] expected = SERVED.clone();
		System.arraycopy(mark, 0, expected, 0, mark.length);
		assertArrayEquals(expected, Files.readAllBytes(new File(path).toPath()));
	}

	/** A file the server doesn't have (404): after its retries the caller gets taskStop. */
	@Test
	public void serverErrorReachesTheCaller() throws Exception {
		final CountDownLatch failed = new CountDownLatch(1);
		final TaskException[] error = new TaskException[1];
		DownloadTaskHandler group = add(options("7004", "test/missing.bin", "download/missing.bin", LENGTH));
		group.addCallback(new DownloadCallback<DownloadTaskHandler>() {
			public void onRun(DownloadTaskHandler o) {}
			public void onSize(DownloadTaskHandler o, int i) {}
			public void onFinish(DownloadTaskHandler o) {}
			public void onException(DownloadTaskHandler o, TaskException e) {
				error[0] = e;
				failed.countDown();
			}
		});
		start(group);

		assertTrue(failed.await(30, TimeUnit.SECONDS));
		assertNotNull(error[0]);
		assertEquals(TaskError.taskStop, error[0].getError());
		assertTrue(group.isStopped());
		assertFalse(new File(FilePaths.resolvePath("download/missing.bin")).exists());
	}

	/**
	 * A wallpaper zip as the preview's download button asks for it (app.util.DownloadManager2,
	 * which sets the length to unknown): one segment whose length is learned from the server.
	 */
	@Test
	public void wallpaperZipDownloadsWithItsLengthLearned() throws Exception {
		final WallpaperLocalData wallpaper = new WallpaperLocalData();
		wallpaper.setId("1001");
		wallpaper.setName("1001");
		wallpaper.setType("wallpaper");
		wallpaper.getZipFile().setUrl("wallpaper/1001/1001.zip");
		wallpaper.getZipFile().setPath("download/1001.zip");
		DownloadTaskHandler group = ReplacementServer.offUiThread(new Callable<DownloadTaskHandler>() {
			@Override
			public DownloadTaskHandler call() {
				return app.util.DownloadManager2.getInstance().startDownload(wallpaper, null);
			}
		});
		waitFinished(group);

		assertArrayEquals(ReplacementServer.served("wallpaper/1001/1001.zip"),
				Files.readAllBytes(new File(FilePaths.resolvePath("download/1001.zip")).toPath()));
		assertEquals("1", ProviderFactory.getDatabaseProvider().getDbStats().findEntity("1001").getIsComplete());
	}
}
