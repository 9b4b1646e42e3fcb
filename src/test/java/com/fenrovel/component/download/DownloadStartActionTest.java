package com.fenrovel.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrovel.common.phone.util.FilePaths;
import com.selrorix.service.SelrorixTaskService;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The task service's DOWNLOAD_START action, as a notification or page sends it: the apk downloads
 * through the download module and, done, its install screen is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStartActionTest {

	private static final String APK = "plugin/com.selrorix.plugin.card.engine.apk";

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	@Test
	public void downloadStartActionDownloadsTheApkAndOpensItsInstall() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		Intent intent = new Intent("com.selrorix.intent.action.DOWNLOAD_START");
		intent.putExtra("url", APK);
		intent.putExtra("name", "engine");
		intent.putExtra("id", "7005");
		intent.putExtra("ua_action", "test");
		Robolectric.buildService(SelrorixTaskService.class, intent).create().startCommand(0, 1);

		Intent install = ReplacementServer.nextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(FilePaths.resolvePath(FilePaths.getDownloadPath("com.selrorix.plugin.card.engine.apk"))), apk);
		assertArrayEquals(ReplacementServer.served(APK), Files.readAllBytes(apk.toPath()));
	}
}
