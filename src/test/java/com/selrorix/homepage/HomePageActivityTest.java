package com.selrorix.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.common.data.simple.local.WallpaperDailyData;

import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util.DailyWallpaperFragment;
import app.util.DownloadCenterFragment;
import app.util.PreviewFragment;
import app.util.SecondCategoryFragment;
import app.util.SettingFragment;
import app.util.WallpaperDailyLikePrefs;
import app.util.WallpaperListFragment;

/**
 * The home page as the app opens it, against the replacement server: the daily feed with pull
 * to refresh, load more and the like of a day, the side menu and its entries, the categories, and
 * the notification intents that open it on a category, a wallpaper or the download centre.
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

	@Test
	public void dailyFeedShowsWallpapers() throws Exception {
		HomePageActivity activity = open(new Intent(Intent.ACTION_MAIN));
		assertTrue(top() instanceof DailyWallpaperFragment);
		ListView list = (ListView) activity.findViewById(R.id.lv_image);
		assertTrue("daily rows", list.getAdapter().getCount() > 0);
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
		// The server has nothing older than the stored days: a short page, then no more requests.
		feed.onLoadMore();
		settle();
		TextView more = (TextView) activity.findViewById(R.id.tv_loadmore_hint);
		assertEquals(activity.getString(R.string.footer_already_load_all), more.getText().toString());
		more.setText("");
		feed.onLoadMore();
		settle();
		assertEquals(activity.getString(R.string.footer_already_load_all), more.getText().toString());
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
		layout(activity);
		GridView grid = (GridView) activity.findViewById(R.id.gridview_category);
		assertTrue("categories", grid.getCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		settle();
		// The bundled first category has a sub-category; a server sync may have made it a leaf.
		if (top() instanceof SecondCategoryFragment) {
			layout(activity);
			ListView tags = (ListView) top().getView().findViewById(R.id.second_category_vlistview);
			assertTrue("sub-categories", tags.getCount() > 0);
			tags.performItemClick(tags.getChildAt(0), 0, tags.getItemIdAtPosition(0));
			settle();
		}
		assertTrue(String.valueOf(top()), top() instanceof WallpaperListFragment);
		ListView list = (ListView) top().getView().findViewById(R.id.lv_image);
		assertTrue("wallpapers of the tag", list.getCount() > 0);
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
