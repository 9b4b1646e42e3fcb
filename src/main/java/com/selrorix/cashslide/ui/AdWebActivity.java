/*
 * Shows a web task's page and commits the task once a page finishes loading without an error.
 * onCreate turns the intent's cashSlideData bundle into data, gets the matching task from
 * TaskManager and loads the data's url. createWebViewClient supplies a client that tracks load
 * errors between the start and the finish of each page.
 */
package com.selrorix.cashslide.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.selrorix.cashslide.task.TaskManager;
import com.selrorix.cashslide.task.WebTask;
import com.selrorix.cashslide.util.CashSlideDataUtil;
import com.selrorix.cashslide.util.CashWebViewClient;

public class AdWebActivity extends WebActivity {

    private Logger log = LoggerFactory.getLogger(AdWebActivity.class);

    private WebTask task;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.debug("onCreate");
        super.onCreate(savedInstanceState);
        CashSlideData cashSlideData = CashSlideDataUtil.bundleToCashSlideData(getIntent().getBundleExtra("cashSlideData"));
        // The cast requires TaskManager to return a WebTask for this data; the title bar shows the
        // data's name, and the page loaded is its url parameter.
        task = (WebTask) TaskManager.getInstance().findOrCreateTask(cashSlideData);
        showTitleBar(cashSlideData.getName());
        loadUrl((String) cashSlideData.getParameters().get("url"));

        log.debug("onCreate[end]");
    }

    @Override
    public final WebViewClient createWebViewClient() {
        CashWebViewClient webViewClient = new CashWebViewClient(this) {

            // Error flag for the current load: onPageStarted resets it, onReceivedError sets it
            // and onPageFinished checks it.
            private boolean hasError = false;

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                log.debug("onPageStarted url={}", url);
                hasError = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                log.debug("onPageFinished task={},url={}", task, url);
                // Commit runs on every finish that had no error since its start: start, error,
                // finish skips the commit, while a later clean start and finish commits.
                if (!hasError) {
                    if (task != null) {
                        log.debug("onPageFinished[commit]");
                        task.commit(AdWebActivity.this);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                log.debug("onReceivedError errorCode={},description={},failingUrl={}", errorCode, description, failingUrl);
            }

        };
        webViewClient.prepare();
        return webViewClient;
    }
}
