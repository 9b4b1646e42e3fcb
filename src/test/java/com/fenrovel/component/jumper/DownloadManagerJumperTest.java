package com.fenrovel.component.jumper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrovel.component.download.ReplacementServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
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
		ReplacementServer.start(Collections.singletonMap("test/app.apk", ReplacementServer.served(APK)));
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
}
