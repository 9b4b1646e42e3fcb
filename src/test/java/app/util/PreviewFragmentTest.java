package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.HomePageActivity;
import com.selrorix.stub.server.StubServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wallpaper preview opened from the daily feed as the feed opens it: paging through the
 * wallpapers, and collecting one, which a later preview of that wallpaper shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		int port = StubServer.start(0, new File("stubs/com/selrorix/stub/server/data"));
		System.setProperty("selrorix.server", "http://127.0.0.1:" + port + "/");
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
		System.clearProperty("selrorix.server");
	}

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
}
