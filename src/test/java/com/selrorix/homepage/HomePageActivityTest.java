package com.selrorix.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.CursorMapper;

import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.planting.utils.WallpaperDbSync;
import com.selrorix.R;
import com.selrorix.homepage.preview.AbstractPreviewAdapter;
import com.selrorix.homepage.view.ListItemGridView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.DailyWallpaperFragment;
import app.util.DownloadCenterFragment;
import app.util.PreviewFragment;
import app.util.SecondCategoryFragment;
import app.util.SettingFragment;
import app.util.UserInfoPreference;
import app.util.WallpaperDailyLikePrefs;
import app.util.WallpaperListFragment;

/**
 * The home page as the app opens it, against the replacement server: the daily feed with pull
 * to refresh, load more and the like of a day, the side menu and its entries, the categories and
 * a tag's list that opens the preview, and the notification intents that open it on a category,
 * a wallpaper or the download centre.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	static HomePageActivity open(Intent intent) throws Exception {
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets the background tasks and the server replies land on the main thread. */
	static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	static void layout(HomePageActivity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
	}

	static BaseFragment top() {
		return FragmentNavigator.getInstance().getTopFragment();
	}

	/** The names of a category grid's tags, in its order. */
	static List<String> names(GridView grid) {
		Cursor cursor = ((CursorAdapter) grid.getAdapter()).getCursor();
		List<String> names = new ArrayList<String>();
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			names.add(cursor.getString(2));
		}
		return names;
	}

	@Test
	public void dailyFeedShowsTheServersWallpapersForItsDays() throws Exception {
		HomePageActivity activity = open(new Intent(Intent.ACTION_MAIN));
		assertTrue(top() instanceof DailyWallpaperFragment);
		ListView list = (ListView) activity.findViewById(R.id.lv_image);
		assertTrue("daily rows", list.getAdapter().getCount() > 0);
		// The bundled data, imported at the first run (and again after an update, here once the
		// server's days are stored), leaves the server's 30 days holding the server's wallpapers.
		WallpaperDbSync.syncLocalData();
		UserInfoPreference.getInstance().removeKey("local_soft");
		assertTrue(WallpaperDbSync.syncLocalData());
		int firstServerDay = Integer.parseInt(LocalDate.now().minusDays(29).format(DateTimeFormatter.BASIC_ISO_DATE));
		Cursor days = ProviderFactory.getDatabaseProvider().getDbTransaction().getCursor();
		int serverDays = 0;
		while (days.moveToNext()) {
			if (days.getInt(1) >= firstServerDay) {
				serverDays++;
				assertTrue(days.getInt(1) + ": " + days.getString(4), Arrays.asList("1001", "1002", "1003").contains(days.getString(4)));
			}
		}
		assertEquals(30, serverDays);
	}

	@Test
	public void pullToRefreshAndLoadMoreReportTheServerReply() throws Exception {
		HomePageActivity activity = open(new Intent(Intent.ACTION_MAIN));
		DailyWallpaperFragment feed = (DailyWallpaperFragment) top();
		feed.onRefresh();
		settle();
		TextView pulldown = (TextView) activity.findViewById(R.id.tv_pulldown_hint);
		assertTrue(pulldown.getText().toString(),
				pulldown.getText().toString().startsWith(activity.getString(R.string.updated_how_many_wallpaper1)));
		// Load more brings the days before the oldest stored one.
		CursorMapper daily = ProviderFactory.getDatabaseProvider().getDbTransaction();
		int oldest = daily.getVersion();
		feed.onLoadMore();
		settle();
		assertTrue(daily.getVersion() + " after " + oldest, daily.getVersion() < oldest);
		TextView more = (TextView) activity.findViewById(R.id.tv_loadmore_hint);
		assertNotEquals(activity.getString(R.string.footer_already_load_all), more.getText().toString());
	}

	@Test
	public void likeOfADayIsKeptAcrossRebinding() throws Exception {
		HomePageActivity activity = open(new Intent(Intent.ACTION_MAIN));
		ListView list = (ListView) activity.findViewById(R.id.lv_image);
		layout(activity);
		View like = activity.findViewById(R.id.id_daily_like);
		String day = ((WallpaperDailyData) like.getTag()).getDay();
		like.performClick();
		assertTrue(WallpaperDailyLikePrefs.getInstance().getStatus(day));
		((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		layout(activity);
		activity.findViewById(R.id.id_daily_like).performClick();
		assertFalse(WallpaperDailyLikePrefs.getInstance().getStatus(day));
	}

	@Test
	public void menuOpensSettingsAndHome() throws Exception {
		HomePageActivity activity = open(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.item_setting).performClick();
		settle();
		assertTrue(String.valueOf(top()), top() instanceof SettingFragment);
		activity.findViewById(R.id.item_selrorix_choiceness).performClick();
		settle();
		assertTrue(String.valueOf(top()), top() instanceof DailyWallpaperFragment);
	}

	@Test
	public void categoryAndSubCategoryOpenAWallpaperList() throws Exception {
		HomePageActivity activity = open(new Intent(Intent.ACTION_MAIN));
		WallpaperDbSync.syncLocalData();
		settle();
		layout(activity);
		// The recommended tags above, the others, bundled and the server's, in the category grid.
		GridView operation = (GridView) activity.findViewById(R.id.gridview_operation);
		assertEquals(new HashSet<String>(Arrays.asList("Nature", "Hottest")), new HashSet<String>(names(operation)));
		assertEquals(new HashSet<String>(Arrays.asList("City", "Nature", "Abstract")),
				new HashSet<String>(names((GridView) activity.findViewById(R.id.gridview_category))));
		// The bundled Nature has a sub-category.
		int nature = names(operation).indexOf("Nature");
		operation.performItemClick(operation.getChildAt(nature), nature, operation.getItemIdAtPosition(nature));
		settle();
		assertTrue(String.valueOf(top()), top() instanceof SecondCategoryFragment);
		layout(activity);
		ListView tags = (ListView) top().getView().findViewById(R.id.second_category_vlistview);
		tags.performItemClick(tags.getChildAt(0), 0, tags.getItemIdAtPosition(0));
		settle();
		assertTrue(String.valueOf(top()), top() instanceof WallpaperListFragment);
		ListView list = (ListView) top().getView().findViewById(R.id.lv_image);
		assertTrue("wallpapers of the tag", list.getCount() > 0);
	}

	@Test
	public void aWallpaperTappedInAPopularTagsListOpensInThePreview() throws Exception {
		HomePageActivity activity = open(new Intent(Intent.ACTION_MAIN));
		layout(activity);
		GridView operation = (GridView) activity.findViewById(R.id.gridview_operation);
		int hottest = names(operation).indexOf("Hottest");
		operation.performItemClick(operation.getChildAt(hottest), hottest, operation.getItemIdAtPosition(hottest));
		settle();
		assertEquals("hottest", ((WallpaperListFragment) top()).getPaperTag());
		layout(activity);
		List<ListItemGridView> items = new ArrayList<ListItemGridView>();
		collect(top().getView(), items);
		assertTrue("wallpapers of the tag", items.size() > 1);
		ListItemGridView tapped = items.get(items.size() - 1);
		// A tap, not a bare performClick: the item opens only what a touch that did not move clicks.
		long now = SystemClock.uptimeMillis();
		tapped.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tapped.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		assertTrue(String.valueOf(top()), top() instanceof PreviewFragment);
		ViewPager pager = (ViewPager) top().getView().findViewById(R.id.viewpager);
		assertEquals(tapped.getData().getId(), ((AbstractPreviewAdapter) pager.getAdapter()).getCurrentPaperId());
	}

	static void collect(View view, List<ListItemGridView> items) {
		if (view instanceof ListItemGridView) {
			items.add((ListItemGridView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), items);
			}
		}
	}

	@Test
	public void notificationOpensCategory() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("com.selrorix.intent.category.SHOW_CLASSIFY_WALLPAPER");
		intent.putExtra("show_classify_tag_id", "nature");
		open(intent);
		assertTrue(String.valueOf(top()), top() instanceof WallpaperListFragment);
		assertEquals("nature", ((WallpaperListFragment) top()).getPaperTag());
	}

	@Test
	public void notificationOpensWallpaper() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory("com.selrorix.intent.category.DOWNLOAD_WALLPAPER_FROM_NOTIFICATION");
		intent.putExtra("download_paper_id", "1001");
		open(intent);
		assertTrue(String.valueOf(top()), top() instanceof PreviewFragment);
	}

	@Test
	public void downloadCentreIntentOpensTheAppTab() throws Exception {
		Intent intent = new Intent("action.com.fenrovel.ui.activity.downloadcenteractivity.OPEN");
		intent.addCategory("com.selrorix.intent.category.APP");
		open(intent);
		assertTrue(String.valueOf(top()), top() instanceof DownloadCenterFragment);
		assertEquals(1, ((ViewPager) top().getView().findViewById(R.id.viewpager)).getCurrentItem());
	}
}
