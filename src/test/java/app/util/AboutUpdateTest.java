package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.CopyrightActivity;
import com.selrorix.homepage.HomePageActivity;
import com.selrorix.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * The about page as the settings menu opens it: version, copyright page and the manual update
 * check through the update module against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AboutUpdateTest {
	private static File data;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		data = ReplacementServer.copyOfData().toFile();
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		serve("5.2.1");
	}

	/** Restarts the server on the same port offering this app version as the latest. */
	private static void serve(String latest) throws Exception {
		StubServer.stop();
		try (FileWriter w = new FileWriter(new File(data, "settings.properties"))) {
			w.write("soft_latest=" + latest + "\nsoft_min=5.0.0\nsoft_describe=Version " + latest + " is out.\n"
					+ "soft_apk=plugin/com.selrorix.plugin.card.engine.apk\nsoft_link=\ncontent_version=0\npage_size=50\nquery_max=100\n");
		}
		StubServer.start(port, data);
		System.setProperty("selrorix.server", "http://127.0.0.1:" + port + "/");
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	private static Activity openAbout() {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		idle(500);
		home.findViewById(R.id.item_setting).performClick();
		idle(500);
		home.findViewById(R.id.about_selrorix).performClick();
		idle(500);
		return home;
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Lets the update thread run until the latest dialog shows the expected text; returns its texts. */
	private static String alertShowing(String expected) throws InterruptedException {
		String shown = "";
		for (int i = 0; i < 60 && !shown.contains(expected); i++) {
			idle(100);
			Thread.sleep(50);
			Dialog d = ShadowDialog.getLatestDialog();
			StringBuilder sb = new StringBuilder();
			if (d != null && d.isShowing()) {
				texts(d.getWindow().getDecorView(), sb);
			}
			shown = sb.toString();
		}
		return shown;
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void showsVersionAndOpensCopyright() {
		Activity home = openAbout();
		assertEquals("v5.2", ((TextView) home.findViewById(R.id.check_for_update_status_show)).getText().toString());
		home.findViewById(R.id.about_selrorix_copyright_layout).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(CopyrightActivity.class.getName(), next.getComponent().getClassName());
		Activity copyright = Robolectric.buildActivity(CopyrightActivity.class, next).setup().get();
		assertTrue(((TextView) copyright.findViewById(R.id.copyright_show)).getText().toString()
				.startsWith("Terms of service"));
	}

	@Test
	public void offersUpdateOnlyWhenServerVersionIsNewer() throws Exception {
		Activity home = openAbout();
		home.findViewById(R.id.about_selrorix_check_for_update_layout).performClick();
		String shown = alertShowing(home.getString(R.string.update_noneed));
		assertTrue(shown, shown.contains(home.getString(R.string.update_noneed)));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_1_pos).performClick();
		idle(100);

		serve("5.3.0");
		home.findViewById(R.id.about_selrorix_check_for_update_layout).performClick();
		shown = alertShowing("Version 5.3.0 is out.");
		assertTrue(shown, shown.contains("Version 5.3.0 is out."));

		// a download that fails once (a folder stands where the apk goes) leaves the next check
		// free to offer the update again
		File apk = new File(FilePaths.resolvePath("res/install.apk"));
		assertTrue(apk.mkdirs());
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_2_pos).performClick();
		shown = alertShowing(home.getString(R.string.default_update_failure));
		assertTrue(shown, shown.contains(home.getString(R.string.default_update_failure)));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_1_pos).performClick();
		idle(100);
		assertTrue(apk.delete());
		home.findViewById(R.id.about_selrorix_check_for_update_layout).performClick();
		shown = alertShowing("Version 5.3.0 is out.");
		assertTrue(shown, shown.contains("Version 5.3.0 is out."));

		// taking the offer downloads the apk and asks to install it (run first in the class: the
		// update module is a process-wide singleton that a second application would not reach)
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_2_pos).performClick();
		Application context = (Application) ProviderFactory.getContext();
		Intent install = null;
		for (int i = 0; i < 100 && install == null; i++) {
			idle(100);
			Thread.sleep(50);
			for (Intent next; install == null && (next = shadowOf(context).getNextStartedActivity()) != null;) {
				install = "application/vnd.android.package-archive".equals(next.getType()) ? next : null;
			}
		}
		assertNotNull(install);
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
