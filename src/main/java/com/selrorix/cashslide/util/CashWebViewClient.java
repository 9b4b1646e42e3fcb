/*
 * Routes WebView navigation and ties a LifecycleGuard from the alert provider to page loading. The
 * guard is destroyed right after creation and by prepare. It is created again when a page starts
 * if it is not active, and release pauses it when a page finishes or fails. Links whose scheme is
 * not http or https leave the WebView as ACTION_VIEW intents, and SSL errors cancel the load.
 */
package com.selrorix.cashslide.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.LifecycleGuard;
import com.fenrovel.planting.utils.IntentUtils;

public class CashWebViewClient extends WebViewClient {
    private LifecycleGuard cache;

    public CashWebViewClient(Context _activity) {
        cache = ProviderFactory.getAlertProvider().createAlertView(_activity, 0);
        cache.onDestroy();
    }

    public final void prepare() {
        cache.onDestroy();
    }

    public final void release() {
        if (cache.isActive()) {
            cache.onPause();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // The check is case-sensitive and includes the colon, so every other scheme is handed to
        // the system.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivityAnywhere(intent);
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(!cache.isActive()) {
            cache.onCreate();
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        release();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        release();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

}
