package com.selrorix.integration.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.selrorix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.util.PublicPagePreference;

/**
 * The personal page: shown, it loads the public page root with the user's parameters, with the
 * JavaScript bridges in place.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalViewTest {

	@Test
	public void showLoadsPersonalHomeWithBridges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PersonalView view = new PersonalView(activity);
		view.onViewShow();

		ShadowWebView web = shadowOf((WebView) view.findViewById(R.id.account_webview));
		String url = web.getLastLoadedUrl();
		assertTrue(url, url.startsWith(PublicPagePreference.getInstance().getRootUrl() + "?"));
		assertTrue(url, url.contains("product="));
		assertNotNull(web.getJavascriptInterface("jsBrowserCaller"));
		assertNotNull(web.getJavascriptInterface("jsJumper"));
		assertNotNull(web.getJavascriptInterface("jsLog"));
	}
}
