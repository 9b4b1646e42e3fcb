/*
 * Applies one fixed set of WebView settings in a single static call. It enables JavaScript and
 * registers each bridge object under its own identifier. It uses the caller's WebViewClient or a
 * default one, and turns on DOM storage, app cache, database and geolocation storage in private
 * app directories. It accepts cookies, hides zoom controls and the vertical scrollbar, and sets
 * the user agent when the provider returns one. The chrome client goes in last: it logs JavaScript
 * errors and steps back in history when an error message carries a back marker.
 */
package com.selrorix.cashslide.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

/**
 * WebView相关配置
 */
public final class WebViewConfigurator {


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	public static void configure(final Context context,
                                 final WebView view, final WebViewClient webViewClient) {
        // A null view is ignored; otherwise context must be non-null, since it builds the jump
        // bridge and the storage directories.
        if (view == null) {
            return;
        }
        WebSettings settings = view.getSettings();
        int SDK = Build.VERSION.SDK_INT;

        // javascript
        settings.setJavaScriptEnabled(true);
        //JS跳转界面
        addJsInterface(new JsJumper(context), view);
        addJsInterface(JsLogger.getInstance(), view);

        // Each SDK check guards a setter that is missing below that API level.
        if (SDK >= 11) {
            settings.setAllowContentAccess(true);
        }
        if (SDK >= 16) {
            // Pages from file URLs may not read other file URLs or any other origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // set WebViewClient
        if (webViewClient != null) {
            view.setWebViewClient(webViewClient);
        } else {
            view.setWebViewClient(new WebViewClient());
        }

        // cache
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);

        // cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (SDK >= 12) {
            // This setter is static, so it applies to every WebView in the process.
            CookieManager.setAcceptFileSchemeCookies(true);
        }

        settings.setSaveFormData(true);
        settings.setAppCacheEnabled(true);
        // getDir creates the directory if it is absent, inside the app's private storage.
        settings.setAppCachePath(context.getDir("html5_cache", Context.MODE_PRIVATE)
                .getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(context.getDir("html5_db", Context.MODE_PRIVATE)
                .getAbsolutePath());
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(context.getDir("html5_geo_db", Context.MODE_PRIVATE)
                .getAbsolutePath());
        settings.setBuiltInZoomControls(false);
        if (SDK >= 11) {
            settings.setDisplayZoomControls(false);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        view.setVerticalScrollBarEnabled(false);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMinimumFontSize(1);
        settings.setMinimumLogicalFontSize(1);
        settings.setPluginState(WebSettings.PluginState.ON);

        // 开启User-Agent设置
        String userAgent = ProviderFactory.getStatusProvider().getUserAgent();
        // With no user agent from the provider, the WebView keeps its default one.
        if (!StringUtils.isEmpty(userAgent)) {
            settings.setUserAgentString(userAgent);
        }

        view.setWebChromeClient(new ConsoleWebChromeClient(view));
    }

	private static void addJsInterface(final JsBridgeObject b,
                                       final WebView view) {
        if (b != null) {
            // The page sees the bridge as a global object named by its identifier.
            view.addJavascriptInterface(b, b.getIdentifier());
        }
    }

    public static class ConsoleWebChromeClient extends WebChromeClient {
        private static Logger logger = LoggerFactory
                .getLogger(ConsoleWebChromeClient.class);
        private WebView webView;

        public ConsoleWebChromeClient(WebView webView) {
            this.webView = webView;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR-level messages are logged and inspected; every level still goes to the
            // default handling, whose result is returned.
            if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
                String errorMessage = consoleMessage.message();
                logger.error("[onConsoleMessage]  onConsoleMessage : " + errorMessage);
                // A page asks for back navigation by raising an error whose text holds the back
                // marker; with no history the request is dropped.
                if (errorMessage != null && errorMessage.contains("selrorixBack")) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }

            }
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
