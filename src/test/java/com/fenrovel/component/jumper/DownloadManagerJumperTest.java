package com.fenrovel.component.jumper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.download.ReplacementServer;
import com.selrorix.cashslide.util.JsJumper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's or card's link to an app that isn't installed (JumperEventHandler, JsJumper): the apk
 * downloads through the download module and its install screen opens on the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerJumperTest {

	private static final String APK = "plugin/com.selrorix.plugin.card.engine.apk";

	@BeforeClass
	public static void startServer() throws Exception {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("test/app.apk", ReplacementServer.served(APK));
		files.put("test/page.apk", ReplacementServer.served(APK));
		ReplacementServer.start(files);
	}

	@AfterClass
	public static void stopServer() {
		ReplacementServer.stop();
	}

	@Test
	public void absentAppDownloadsAndOpensItsInstall() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		final String url = System.getProperty("selrorix.server") + "files/test/app.apk";
		ReplacementServer.offUiThread(new Callable<Void>() {
			@Override
			public Void call() {
				DownloadManagerJumper.openOrDownload(RuntimeEnvironment.getApplication(), "com.example.absent", url);
				return null;
			}
		});

		Intent install = ReplacementServer.nextStartedActivity();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(ReplacementServer.served(APK), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** A page's download-manager link with the url and the file's name. */
	@Test
	public void pageDownloadLinkDownloadsItsUrl() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		final String url = System.getProperty("selrorix.server") + "files/test/page.apk";
		ReplacementServer.offUiThread(new Callable<Void>() {
			@Override
			public Void call() {
				new JsJumper(RuntimeEnvironment.getApplication()).jumpDownloadManager(url, "page.apk");
				return null;
			}
		});

		File file = new File(FilePaths.resolvePath("download/page.apk"));
		for (int i = 0; i < 300 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		assertArrayEquals(ReplacementServer.served(APK), Files.readAllBytes(file.toPath()));
	}
}
