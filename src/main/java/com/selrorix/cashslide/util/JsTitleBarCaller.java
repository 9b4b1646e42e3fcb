/*
 * Bridge that lets page JavaScript set the title bar of the CashSlideFragment it was built with,
 * handing the left and right titles to the fragment's updateTitles.
 */
package com.selrorix.cashslide.util;

import android.webkit.JavascriptInterface;

import com.selrorix.cashslide.ui.CashSlideFragment;

public class JsTitleBarCaller implements JsBridgeObject {

    private CashSlideFragment activity;

    public JsTitleBarCaller(CashSlideFragment activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setWebViewTitleBar(String title, String paramString, String rightTitle) {
        activity.updateTitles(title, rightTitle);
    }

    @Override
    public String getIdentifier() {
        return "jsTitleBarCaller";
    }
}
