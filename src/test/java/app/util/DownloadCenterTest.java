package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.selrorix.R;
import com.selrorix.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The download centre as the side menu opens it: wallpaper and app downloads from the download
 * table, each in its tab and state, and the delete mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {

	private static DownloadRecord record(String id, String type, String name, boolean done, String percent) {
		DownloadRecord r = new DownloadRecord();
		r.setId(id);
		r.setType(type);
		r.setName(name);
		r.setIsComplete(done ? "1" : "0");
		r.setPercent(percent);
		r.setCompleteTime(String.valueOf(System.currentTimeMillis()));
		r.setTotalLength("1000");
		return r;
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
	}

	private static List<View> withId(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withId(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
		return found;
	}

	@Test
	public void downloadsShownInTheirTabAndState() throws Exception {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		idle();
		ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
		dao.insertEntity(record("2001", "wallpaper", "Done paper", true, "100"));
		dao.insertEntity(record("2002", "wallpaper", "Half paper", false, "40"));
		dao.insertEntity(record("3001", "app", "Some App", false, "30"));

		home.findViewById(R.id.item_download_manager).performClick();
		idle();
		ListView papers = (ListView) home.findViewById(R.id.download_center_wallpaper_fragment_listview);
		StringBuilder ids = new StringBuilder();
		android.database.Cursor c = ((android.support.v4.widget.CursorAdapter) papers.getAdapter()).getCursor();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			ids.append(c.getString(0)).append(' ');
		}
		assertTrue(ids.toString(), ids.indexOf("2001 ") >= 0 && ids.indexOf("2002 ") >= 0 && ids.indexOf("3001") < 0);
		papers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		papers.layout(0, 0, 720, 1280);
		int shown = 0;
		for (View p : withId(papers, R.id.id_progress_layout, new ArrayList<View>())) {
			shown += p.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals("one wallpaper still downloading", 1, shown);

		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		idle();
		ListView apps = (ListView) home.findViewById(R.id.download_center_app_fragment_listview);
		assertEquals(1, apps.getAdapter().getCount());
		apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		apps.layout(0, 0, 720, 1280);
		View row = apps.getChildAt(0);
		assertEquals("Some App", ((TextView) row.findViewById(R.id.app_item_name)).getText().toString());
		assertEquals(30, ((ProgressBar) row.findViewById(R.id.app_item_progress)).getProgress());
		assertEquals(View.VISIBLE, row.findViewById(R.id.app_resume_download).getVisibility());

		// delete mode: select the app, confirm, and its record leaves the table
		View delete = withId(home.getWindow().getDecorView(), R.id.download_center_fragment_titlebar, new ArrayList<View>())
				.get(0);
		List<View> buttons = new ArrayList<View>();
		clickables((ViewGroup) delete, buttons);
		View deleteButton = buttons.get(buttons.size() - 1);
		deleteButton.performClick();
		idle();
		apps.layout(0, 0, 720, 1280);
		apps.getChildAt(0).performClick();
		deleteButton.performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_2_pos).performClick();
		idle();
		assertNull(dao.findEntity("3001"));
		assertTrue(dao.findEntity("2001") != null);
	}

	@Test
	public void finishedAppThatIsNoPackageIsListed() throws Exception {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		idle();
		File file = new File(FilePaths.resolvePath("software/broken.apk"));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		DownloadRecord broken = record("3002", "app", "Broken App", true, "100");
		broken.getFileInfo().setPath("software/broken.apk");
		ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(broken);

		home.findViewById(R.id.item_download_manager).performClick();
		idle();
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		idle();
		ListView apps = (ListView) home.findViewById(R.id.download_center_app_fragment_listview);
		apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		apps.layout(0, 0, 720, 1280);
		assertEquals(View.VISIBLE, apps.getChildAt(0).findViewById(R.id.app_install).getVisibility());
	}

	private static void clickables(ViewGroup g, List<View> found) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c.hasOnClickListeners()) {
				found.add(c);
			}
			if (c instanceof ViewGroup) {
				clickables((ViewGroup) c, found);
			}
		}
	}
}
