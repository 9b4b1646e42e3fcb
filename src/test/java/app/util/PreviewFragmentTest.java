package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.HomePageActivity;
import com.selrorix.homepage.preview.PreviewPage;
import com.selrorix.homepage.view.PreviewPageCommention;
import com.selrorix.homepage.view.PreviewPageButton;

import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallpaper preview opened from the daily feed as the feed opens it: paging through the
 * wallpapers, collecting one, which a later preview of that wallpaper shows again, and
 * downloading a bundled one from the server, which turns its button into "set" and then sets it,
 * its comment list, which shows the comments posted before, and the comment box, which refuses an
 * empty comment.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	static void settle(int tenths) throws Exception {
		for (int i = 0; i < tenths; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** The home page, then the preview of the daily wallpaper at pos. */
	static PreviewFragment preview(int pos) throws Exception {
		Robolectric.buildActivity(HomePageActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		settle(20);
		Bundle bundle = new Bundle();
		bundle.putString("type", "daily");
		bundle.putInt("pos", pos);
		FragmentNavigator.getInstance().goToPreview(bundle);
		settle(20);
		return (PreviewFragment) FragmentNavigator.getInstance().getTopFragment();
	}

	@Test
	public void pagesThroughTheDailyWallpapers() throws Exception {
		PreviewFragment preview = preview(0);
		int count = preview.adapter.getCount();
		assertTrue(count > 1);
		assertEquals("1/" + count + "P", preview.getTitlebar().getCenterTitle().getText().toString());
		ViewPager pager = (ViewPager) preview.getView().findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		settle(10);
		assertEquals("2/" + count + "P", preview.getTitlebar().getCenterTitle().getText().toString());
		assertEquals(preview.adapter.getPaperLocalData(1).getId(), preview.adapter.getCurrentPaperId());
	}

	@Test
	public void collectIsStoredAndShownAgain() throws Exception {
		PreviewFragment preview = preview(1);
		String id = preview.adapter.getCurrentPaperId();
		boolean before = preview.collected;
		((View) preview.collectButton.getParent()).performClick();
		assertNotEquals(before, preview.collected);
		assertEquals(before ? "0" : "1",
				ProviderFactory.getDatabaseProvider().getDbReader().findByName(id).getLike());
		// Opened again on that wallpaper, as a notification opens it, it shows the stored state.
		FragmentNavigator.getInstance().getActivity().onBackPressed();
		settle(10);
		Bundle bundle = new Bundle();
		bundle.putString("type", "simple");
		bundle.putString("paperId", id);
		FragmentNavigator.getInstance().goToPreview(bundle);
		settle(20);
		assertEquals(!before, ((PreviewFragment) FragmentNavigator.getInstance().getTopFragment()).collected);
	}

	@Test
	public void bundledWallpaperDownloadsAndIsSet() throws Exception {
		ReplacementServer.network(ConnectivityManager.TYPE_WIFI);
		preview(0);
		// A wallpaper of the app's own catalogue, which the server serves too, opened as a
		// notification opens it.
		Bundle bundle = new Bundle();
		bundle.putString("type", "simple");
		bundle.putString("paperId", "102");
		FragmentNavigator.getInstance().goToPreview(bundle);
		settle(20);
		PreviewFragment preview = (PreviewFragment) FragmentNavigator.getInstance().getTopFragment();
		PreviewPageButton button = (PreviewPageButton) preview.adapter.getPreviewPage(0)
				.findViewById(R.id.preview_page_button);
		assertEquals(0, button.getStatus());
		button.performClick();
		for (int i = 0; i < 100 && button.getStatus() != 2; i++) {
			settle(1);
		}
		assertEquals(2, button.getStatus());
		button.performClick();
		settle(20);
		assertEquals("102", WallpaperSetting.getWallpaper());
	}

	@Test
	public void commentsPostedEarlierShowInTheCommentList() throws Exception {
		PreviewFragment preview = preview(0);
		String id = preview.adapter.getCurrentPaperId();
		CommentManagerTest.commit(id, "Posted earlier");
		PreviewPage page = preview.adapter.getPreviewPage(0);
		page.showIntro(0);
		settle(20);
		ListView list = (ListView) page.findViewById(R.id.comment_listview);
		Adapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, comments.getCount());
		assertEquals("Posted earlier", ((CommentItem) comments.getItem(1)).getComment());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		preview(0);
		PreviewFragment preview = (PreviewFragment) FragmentNavigator.getInstance().getTopFragment();
		PreviewPage page = preview.adapter.getPreviewPage(0);
		PreviewPageCommention box = page.getPreviewPageCommention();
		box.initContent(page, preview.adapter.getCurrentPaperId());
		((EditText) box.findViewById(R.id.et_comment_user_name)).setText("Ann");
		((EditText) box.findViewById(R.id.et_comment_content)).setText("   ");
		box.findViewById(R.id.btn_comment_send).performClick();
		assertEquals(preview.getString(R.string.comment_not_empty), ShadowToast.getTextOfLatestToast());
	}
}
