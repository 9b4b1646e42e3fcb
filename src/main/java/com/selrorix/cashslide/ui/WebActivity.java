/*
 * Hosts a WebView that loads the url and title passed as intent extras and offers toolbar buttons
 * to go back, close, refresh or open the page in an outside app. The WebViewClient comes from the
 * overridable createWebViewClient, or is a CashWebViewClient when that returns null, and it is
 * released on pause and on destroy. A new intent blanks the current page before its extras are
 * loaded.
 */
package com.selrorix.cashslide.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.selrorix.R;
import com.selrorix.cashslide.util.CashWebViewClient;
import com.selrorix.cashslide.util.WebViewConfigurator;
import com.selrorix.homepage.view.Titlebar;

import app.util.Logger;
import app.util.LoggerFactory;

public class WebActivity extends SelrorixRootActivity {

	private Logger logger = LoggerFactory.getLogger(AdWebActivity.class);

	WebView webView;
	/**
	 * Last URL passed to loadUrl; the open-externally button uses it.
	 */
	String url;

	private String title;
	private WebViewClient webViewClient;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_ad_layout);
		webView = (WebView) findViewById(R.id.web_ad_webview);
		// Subclasses supply their own client here; the fallback is used when they return null.
		webViewClient = createWebViewClient();
		if (webViewClient == null) {
			webViewClient = new CashWebViewClient(this);
		}
		
		((ImageView) findViewById(R.id.webview_goback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
				
			}
			
		});
		((ImageView) findViewById(R.id.webview_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebActivity.this.finish();
			}
			
		});
		
		((ImageView) findViewById(R.id.webview_other)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing until a URL has been loaded.
				if (url == null) {
					return;
				}
				// The status provider is flagged before the outside activity starts.
				ProviderFactory.getStatusProvider().setExternalActivityOpening(true);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
				startActivity(intent);
				
			}
			
		});
		
		((ImageView) findViewById(R.id.webview_refresh)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.reload();
			}
			
		});
		
		WebViewConfigurator.configure(this, webView, webViewClient);
		loadIntentData();
		logger.debug("onCreate[end]");

	}

	@Override
	protected void onPause() {
		// The client is released here as well as in onDestroy, so release can run on every pause
		// before destroy.
		releaseWebViewClient();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseWebViewClient();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		logger.debug("onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
		// Blanks the page first so the previous page is not left showing if the new intent has no
		// url extra.
		webView.loadUrl("about:blank");
		loadIntentData();
	}

	private void releaseWebViewClient() {
		// Only a CashWebViewClient is released; a client of another type from createWebViewClient
		// is left as is.
		if (CashWebViewClient.class.isInstance(webViewClient)) {
			((CashWebViewClient) webViewClient).release();
		}
	}

	private void loadIntentData() {
		// getIntent returns the intent the activity was started with unless setIntent has replaced
		// it, as onNewIntent does, so the latest extras are loaded.
		Intent intent = getIntent();
		// This local url shadows the field; the field changes only through loadUrl.
		String url = intent.getStringExtra("url");
		logger.debug("initUrl url={}", url);
		if (url != null) {
			loadUrl(url);
		}
		String title = intent.getStringExtra("title");
		if (title != null) {
			showTitleBar(title);

		}

	}

	/**
	 * Hook for subclasses; returning null selects the default CashWebViewClient.
	 */
	public WebViewClient createWebViewClient() {
		return null;
	}

	/**
	 * The title bar's left button shows the title and finishes the activity; each call sets a new
	 * label and listener.
	 */
	public final void showTitleBar(String title) {
		this.title = title;
		Titlebar titlebar = (Titlebar) findViewById(R.id.web_ad_titlebar);
		titlebar.setLeftButtonResouce(R.drawable.icon_return_arrow_p, this.title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Stores the URL first so the open-externally button uses the page that was asked for.
	 */
	public final void loadUrl(String url) {
		this.url = url;
		webView.loadUrl(this.url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
