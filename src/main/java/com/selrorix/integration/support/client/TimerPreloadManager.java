package com.selrorix.integration.support.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.selrorix.integration.js.JsJumper;
import com.selrorix.integration.js.JsLogger;
import com.selrorix.integration.js.JsUrlCreator;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PublicPagePreference;

@SuppressLint("NewApi")
public final class TimerPreloadManager {

	private static TimerPreloadManager instance = new TimerPreloadManager();
	private TimerPreloadManager(){}

	private static class TimerPreloadTask extends AbstractSelrorixTask {
		private static Logger log = LoggerFactory
				.getLogger(TimerPreloadTask.class);

		private String url, parameter;

		public TimerPreloadTask(String url, String parameter) {
			this.url = url;
			this.parameter = parameter;
		}

		@Override
		public void run(final Context context) {
			log.info("[TimerPreloadTask] task starting!!");
			PublicPagePreference preference = PublicPagePreference.getInstance();
			String targetUrl = JsUrlCreator.getInstance().createUrl(url,
					parameter);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					WebView webview = getWebView(context);
					webview.loadUrl(targetUrl);
				}
			});
			preference.setLastTime(System.currentTimeMillis());
		}

		@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
		private WebView getWebView(final Context context) {
			WebView webView = new WebView(context);
			WebSettings setting = webView.getSettings();
			int sdk = Build.VERSION.SDK_INT;
			setting.setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new JsJumper(context), "jsJumper");
			webView.addJavascriptInterface(JsUrlCreator.getInstance(),
					"jsUrlCreater");
			webView.addJavascriptInterface(JsLogger.getInstance(), "jsLog");
			if (sdk >= 11) {
				setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				setting.setAllowContentAccess(true);
			}
			if (sdk >= 16) {
				setting.setAllowFileAccessFromFileURLs(false);
				setting.setAllowUniversalAccessFromFileURLs(false);
			}
			webView.setWebViewClient(new WebViewClient());
			setting.setDomStorageEnabled(true);
			setting.setAppCacheMaxSize(1024 * 1024 * 10); // 10M
			CookieManager.getInstance().setAcceptCookie(true);
			if (sdk >= 12) {
				CookieManager.setAcceptFileSchemeCookies(true);
			}
			setting.setSaveFormData(true);
			setting.setAppCacheEnabled(true);
			setting.setAppCachePath(context.getDir("html5_cache", 0)
					.getAbsolutePath());
			setting.setDatabaseEnabled(true);
			setting.setDatabasePath(context.getDir("html5_db", 0)
					.getAbsolutePath());
			setting.setGeolocationEnabled(true);
			setting.setGeolocationDatabasePath(context.getDir("html5_geo_db", 0)
					.getAbsolutePath());
			String ua = JsUrlCreator.getInstance().createPublicPageUrl();
			setting.setUserAgentString(ua);
			webView.setWebChromeClient(new WebChromeClient());
			return webView;
		}

		@Override
		public long timeOut() {
			return 5 * 60 * 1000;
		}

		@Override
		public Bundle getTaskData() {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("parameter", parameter);
			return bundle;
		}

		@Override
		public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {
			return ISelrorixTask.SelrorixTaskType.TimerPreloadTask;
		}
	}

	public static final class TimerPreloadTaskFactory extends
			AbstractTaskAdapter2 {
		@Override
		public ISelrorixTask createTask(Bundle bundle) {
			if (bundle != null) {
				return new TimerPreloadTask(bundle.getString("url"),
						bundle.getString("parameter"));
			}
			return null;
		}
	}
}
