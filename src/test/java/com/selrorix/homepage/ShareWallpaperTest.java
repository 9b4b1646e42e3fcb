package com.selrorix.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.selrorix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The share picker as the preview's share button starts it (extras imageUrl and weiboText): each
 * target hands the wallpaper to its app, or asks to install the app when it is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {

	private static Activity picker() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSelrorixWallpaperActivity.class);
		intent.putExtra("imageUrl", "/tmp/share/101.jpg");
		intent.putExtra("weiboText", "My wallpaper");
		return Robolectric.buildActivity(ShareSelrorixWallpaperActivity.class, intent).setup().get();
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void sharesToWeiboAndWeixin() {
		Application app = RuntimeEnvironment.getApplication();
		install("com.sina.weibo");
		install("com.tencent.mm");
		Activity picker = picker();
		shadowOf(app).clearNextStartedActivities();

		picker.findViewById(R.id.share_to_weibo_image).performClick();
		Intent weibo = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, weibo.getAction());
		assertEquals("com.sina.weibo", weibo.getPackage());
		assertEquals("My wallpaper", weibo.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("/tmp/share/101.jpg", weibo.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring(7));

		picker.findViewById(R.id.share_to_weixin_image).performClick();
		Intent weixin = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, weixin.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", weixin.getComponent().getClassName());
	}

	@Test
	public void missingAppAsksForItAndSharesNothing() {
		Application app = RuntimeEnvironment.getApplication();
		Activity picker = picker();
		shadowOf(app).clearNextStartedActivities();
		picker.findViewById(R.id.share_to_weibo_image).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.please_install_weibo_then_share), ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.share_to_qq_image).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.please_install_qq_then_share), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
