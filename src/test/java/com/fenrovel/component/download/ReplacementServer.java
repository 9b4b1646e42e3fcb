package com.fenrovel.component.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.stub.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the download tests share: the replacement server on a copy of its data folder with the
 * test's own files added under files/, the network and free space the downloaders look at, the
 * broadcasts of the download notification's buttons, and what reaches the system (the
 * "n downloading" notification both downloaders post under one id, the activities started).
 * Android state the modules register (receivers, started activities) lives with the first test of
 * a JVM, so a test that needs it sits alone in its class.
 */
public final class ReplacementServer {

	private ReplacementServer() {
	}

	/** A copy of the server's data folder in a new temporary folder, for a test to add to. */
	public static Path copyOfData() throws Exception {
		Path data = Files.createTempDirectory("server-data");
		Path from = new File("stubs/com/selrorix/stub/server/data").toPath();
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path to = data.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return data;
	}

	/** Starts the server; files maps a path under files/ to its content. */
	public static void start(Map<String, byte[]> files) throws Exception {
		Path data = copyOfData();
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			Path to = data.resolve("files/" + file.getKey());
			Files.createDirectories(to.getParent());
			Files.write(to, file.getValue());
		}
		int port = StubServer.start(0, data.toFile());
		System.setProperty("selrorix.server", "http://127.0.0.1:" + port + "/");
	}

	public static void stop() {
		StubServer.stop();
		System.clearProperty("selrorix.server");
	}

	/** The server on its own data for the tests of one class: {@code @ClassRule}. */
	public static ExternalResource classRule() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				start(Collections.<String, byte[]>emptyMap());
			}

			@Override
			protected void after() {
				stop();
			}
		};
	}

	/** A file the server has in its own data folder. */
	public static byte[] served(String path) throws Exception {
		return Files.readAllBytes(new File("stubs/com/selrorix/stub/server/data/files/" + path).toPath());
	}

	/**
	 * Free space on the download folder: Robolectric's StatFs reports none until told, and
	 * downloads stop below 5 MiB.
	 */
	public static void freeSpace() {
		ShadowStatFs.registerStats(new File(FilePaths.buildPath("", ProviderFactory.getStatusProvider()
				.isFeatureEnabled())), 100000, 100000, 100000);
	}

	/** Wi-Fi or mobile data as the only connected network, and free space on the download folder. */
	public static void network(int type) {
		freeSpace();
		boolean wifiUp = type == ConnectivityManager.TYPE_WIFI;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(wifiUp ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				wifiUp ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(!wifiUp ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				!wifiUp ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(wifiUp ? wifi : mobile);
	}

	/** The downloaders refuse the UI thread, so a job runs on another one, as the screens do. */
	public static <T> T offUiThread(Callable<T> job) throws Exception {
		return Executors.newSingleThreadExecutor().submit(job).get(10, TimeUnit.SECONDS);
	}

	/** A button of the download notification: its action with the task id. */
	public static void broadcast(String action, String taskId) {
		Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("download_extra_task_id", taskId);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(34562);
	}

	/** The next activity started, waited for up to 30 s. */
	public static Intent nextStartedActivity() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = null;
		for (int i = 0; i < 300 && intent == null; i++) {
			Thread.sleep(100);
			intent = shadowOf(app).getNextStartedActivity();
		}
		return intent;
	}
}
