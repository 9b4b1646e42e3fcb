package com.selrorix.integration.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.Startable;
import com.fenrovel.component.provider.impl.LifecycleGuard;
import com.selrorix.R;
import com.selrorix.integration.js.JsBrowserCaller;
import com.selrorix.integration.js.JsInterface;
import com.selrorix.integration.js.JsJumper;
import com.selrorix.integration.js.JsLogger;
import com.selrorix.integration.js.JsUrlCreator;
import com.selrorix.integration.support.client.PageWebViewClient;

import java.io.FilenameFilter;

import app.util.Logger;
import app.util.LoggerFactory;

public class PersonalView extends LinearLayout implements JsBrowserCaller.HideSuspendListener {

	static Logger log = LoggerFactory.getLogger(PersonalView.class);
	private LifecycleGuard loadingDialog;
	private JsBrowserCaller jsBrowserCaller;
	WebView webView;
	private static FilenameFilter chromeCacheFilter = new ChromeCacheDirFilter();

	private WebChromeClient chromeClient = new PersonalViewChromeClient(this);

	public LifecycleGuard getLoadingDialog() {
		return loadingDialog;
	}

	@SuppressLint("NewApi")
	public PersonalView(Context context) {
		super(context);
		this.loadingDialog = ProviderFactory.getAlertProvider().createAlertView(context, 1);

		View view = LayoutInflater.from(context).inflate(R.layout.personal,
				null);
		this.addView(view,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		log.debug("new PersonalView");
		this.webView = (WebView) findViewById(R.id.account_webview);
		this.jsBrowserCaller = new JsBrowserCaller(this) {
		};
		this.jsBrowserCaller.init(this, webView);
		initWebView(webView);
	}

	public void onViewRemoved() {
		this.loadingDialog = null;
		log.debug("onPersonalViewDestroy");
	}

	public void onViewShow() {
		if (this.getContext().getCacheDir().list(chromeCacheFilter).length == 0) {
			log.error("webview has clear cache!!!!!!!!!!!!");
			webView.clearCache(false);
		}
		webView.loadUrl(getHomeUrl());
	}

	public void onViewHide() {
		this.jsBrowserCaller.reset();
		if (loadingDialog != null) {
			loadingDialog.onPause();
		}
	}

	private Startable switchablePanel;

	public void setSwitchablePanel(Startable switchablePanel) {
		this.switchablePanel = switchablePanel;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView(final WebView webView) {
		log.info("initing WebView !!");

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		addJsInterface(JsLogger.getInstance());
		addJsInterface(new JsJumper(getContext()));
		addJsInterface(jsBrowserCaller);

		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 11) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setAllowContentAccess(true);
		}
		if (sdk >= 16) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		webSettings.setBuiltInZoomControls(false);
		if (sdk >= 11) {
			webSettings.setDisplayZoomControls(false);
		}

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSupportZoom(false);

		webView.setVerticalScrollBarEnabled(false);

		webView.setBackgroundColor(0);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setMinimumFontSize(1);
		webSettings.setMinimumLogicalFontSize(1);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new PageWebViewClient(getContext()) {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("about:blank");
				log.debug(
						"[onReceivedError(....)] [errorCode:{}] [description:{}]",
						errorCode, description);
				if (loadingDialog != null) {
					loadingDialog.onPause();
				}
				jsBrowserCaller.showErrorDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				log.info("onPageStarted url : {}", url);
				webView.getSettings().setBlockNetworkImage(true);
				if (loadingDialog != null) {
					loadingDialog.onCreate();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				log.info("shouldInterceptRequest url : {}", url);
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				log.warn("shouldOverrideUrlLoading url : {}", url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				log.debug("onLoadResource url : {}", url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				log.info("onPageFinished url : {} ", url);
				if (loadingDialog != null) {
					loadingDialog.onPause();
				}
				view.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(this.chromeClient);

	}

	private void addJsInterface(JsInterface itf) {
		if (itf != null) {
			webView.addJavascriptInterface(itf, itf.getJsInterfaceName());
		}
	}

	public int getViewHeight() {
		int h = getMeasuredHeight();
		log.debug("[getViewHeight()] [height:{}]", h);
		return h;
	}

	public int getViewWidth() {
		int w = getMeasuredWidth();
		log.debug("[getViewWidth()] [width:{}]", w);
		return super.getWidth();
	}

	@Override
	public void hideSuspend() {
		log.debug("[hideSuspend()]");

		post(new Runnable() {
			@Override
			public void run() {
				if (switchablePanel != null) {
					switchablePanel.hide();
				}
			}

		});
	}

	public void show() {
		if (switchablePanel != null) {
			switchablePanel.show();
		}
	}

	public void performWebViewBack() {
		if (loadingDialog != null && loadingDialog.isActive()) {
			loadingDialog.onPause();
		}

		String method = "javascript:selrorixBack()";
		if (this.getVisibility() == View.VISIBLE) {
			log.info("[performWebViewBack()] [method:{}]", method);
			webView.loadUrl(method);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		log.info("[dispatchKeyEvent()] [keycode:{}]", event.getKeyCode());
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			performWebViewBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void reloadWebView() {
		webView.loadUrl(getHomeUrl());
	}

	private String getHomeUrl() {
		return JsUrlCreator.createUrl(null, null);
	}

	public void refreshIntegration() {
		webView.loadUrl("javascript:ajaxUserpoint()");
	}

}
