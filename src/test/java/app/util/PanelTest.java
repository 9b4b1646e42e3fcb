package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.notification.push.PanelPushMessageListener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick panel: the items come from the server's panel push in their stored order, offered
 * selected the first time; what the user takes out stays out and the picks come first the next
 * time the panel is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	/** What the app-select page does when it opens: reload the lists, then the saved picks. */
	private static List<String> open(PanelManager panels) {
		panels.reload();
		panels.restoreSelection();
		List<PanelItem> items = new ArrayList<PanelItem>();
		panels.fillAll(items);
		List<String> keys = new ArrayList<String>();
		for (PanelItem item : items) {
			if (item instanceof AppPanelItem) {
				keys.add(item.getKey());
			}
		}
		return keys;
	}

	@Test
	public void serverItemsKeepTheirOrderAndUserPicksComeFirst() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ReplacementServer.freeSpace();
		// The push runs on a worker thread; the icon downloads report back on the main thread.
		Thread push = new Thread(new Runnable() {
			@Override
			public void run() {
				new PanelPushMessageListener().isAvailable(app);
			}
		});
		push.start();
		while (push.isAlive()) {
			ShadowLooper.idleMainLooper();
			push.join(50);
		}
		PanelManager panels = PanelManager.getInstance();

		List<String> keys = open(panels);
		// Stored panels are listed by descending sequence: 7002 (2) before 7001 (1).
		assertEquals(java.util.Arrays.asList("7002", "7001"), keys);
		assertEquals(2, panels.getSelectedCount());

		// The user takes 7002 out and saves.
		panels.deselectAt(keys.indexOf("7002"));
		panels.saveSelected();

		keys = open(panels);
		assertEquals(java.util.Arrays.asList("7001", "7002"), keys);
		assertTrue(panels.getItemAt(0).isSelected());
		assertFalse(panels.getItemAt(1).isSelected());
		assertEquals(1, panels.getSelectedItems().size());
		assertEquals("7001", panels.getSelectedItems().get(0).getKey());
	}
}
