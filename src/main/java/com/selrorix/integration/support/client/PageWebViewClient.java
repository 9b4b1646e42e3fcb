package com.selrorix.integration.support.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;
import com.selrorix.integration.support.URLInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.util.LocalCacheHandler;
import app.util.Logger;
import app.util.LoggerFactory;

@SuppressLint({ "NewApi" })
public class PageWebViewClient extends WebViewClient {
	private static Logger log = LoggerFactory.getLogger(PageWebViewClient.class);

	private LocalCacheHandler pageCache;
	private Context context;
	private String cacheDir = FilePaths.resolvePath(".cache/local/");

	public PageWebViewClient(Context context) {
		this.context = context;
		pageCache = LocalCacheHandler.getInstance();
	}

	private InputStream openAsset(String path) {
		InputStream open = null;
		try {
			open = context.getResources().getAssets().open(path);
		} catch (Exception e) {
			log.error(e);
		}
		return open;
	}

	private WebResourceResponse loadCachedResponse(URLInfo urlInfo) {
		WebResourceResponse response = null;
		try {
			String path = urlInfo.getPath().substring(1);
			if (path != null && path.length() > 1) {
				InputStream open = openAsset(path);
				if (open == null) {
					File file = new File(this.cacheDir + path);
					if (file.exists()) {
						log.info(
								"[PageWebViewClient]  has sdCard cache , url : {} ,path : {}",
								urlInfo.getUrl(), path);
						open = new FileInputStream(file);
					}
				} else {
					log.info(
							"[PageWebViewClient]  has Assets cache , url : {} ,path : {}",
							urlInfo.getUrl(), path);
				}
				if (open != null) {
					response = new WebResourceResponse(urlInfo.getMimeType(),
							"UTF-8", open);
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
		if (response == null) {
			log.warn(
					"[PageWebViewClient] can't find asset or sd cache , url : {} ,path :{}",
					urlInfo.getUrl(), urlInfo.getPath());
		}
		return response;
	}

	@SuppressLint("NewApi")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		log.info("[PageWebViewClient] shouldInterceptRequest : {}", url);
		WebResourceResponse response = null;
		if (!Function.public_page_cache.isEnable() || url.startsWith("file")
				|| url.contains("data.flurry.com")) {
			return super.shouldInterceptRequest(view, url);
		}
		URLInfo urlInfo = URLInfo.parse(url);
		if (urlInfo != null) {
			if (!pageCache.shouldBypassCache(urlInfo)) {
				response = loadCachedResponse(urlInfo);
				if (response != null) {
					return response;
				}
			}
			if (urlInfo.isCached()
					|| !pageCache.shouldBypassCache(urlInfo)
					|| (!ProviderFactory.getStatusProvider().isNetworkAvailable()
							&& urlInfo.isAjax())) {
				response = pageCache.loadFromCache(urlInfo);
			}
			pageCache.cacheIfNeeded(urlInfo);
		} else {
			response = super.shouldInterceptRequest(view, url);
		}
		return response;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		log.info("[PageWebViewClient] shouldOverrideUrlLoading,url : {}", url);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
