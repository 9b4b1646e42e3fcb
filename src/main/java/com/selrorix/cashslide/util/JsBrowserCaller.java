/*
 * Exposes fragment actions, screen metrics and stored account data to page JavaScript through
 * @JavascriptInterface methods. These methods are bound to one CashSlideFragment and its WebView.
 * WebView calls them on its own background thread, so the ones that leave the fragment or navigate
 * the WebView post their work to the main looper. Account changes from the page go through the
 * status provider and are followed by a queued relogin task that refreshes the user.
 */
package com.selrorix.cashslide.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenrovel.common.jni.NativeSurfaceUtil;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.selrorix.cashslide.ui.CashSlideFragment;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.Md5Util;
import app.util.UserInfoPreference;

public class JsBrowserCaller implements JsBridgeObject {

    private Logger logger = LoggerFactory.getLogger(JsBrowserCaller.class);

    private CashSlideFragment activity;
    private WebView webView;

    public JsBrowserCaller(CashSlideFragment fragment, WebView webView) {
        this.activity = fragment;
        this.webView = webView;
    }

    @JavascriptInterface
    public void clearLoading() {
        activity.refreshCashSlide();
    }

    /**
     * The native call gets the page's uid, the stored uid and gid together, and the page receives
     * only the resulting token.
     */
    @JavascriptInterface
    public String calculateToken(String uid, String gid) {
        String token = NativeSurfaceUtil.securityEncrypt(uid, UserInfoPreference.getInstance().getUid(), gid);
        return token;
    }

    @JavascriptInterface
    public int getWebViewWidth() {
        int width = ProviderFactory.getStatusProvider().getScreenWidth();
        logger.debug("[getWebViewWidth()] [width:{}]", width);
        return width;
    }

    @JavascriptInterface
    public int getWebViewHeight() {
        int height = ProviderFactory.getStatusProvider().getScreenHeight();
        logger.debug("[getWebViewHeight()] [height:{}]", height);
        return height;
    }

    @JavascriptInterface
    public int getDensityDPI() {
        int density = ProviderFactory.getStatusProvider().getScreenDensity();
        logger.debug("[getDensityDPI()] [DensityDPI:{}]", density);
        return density;
    }

    @JavascriptInterface
    public String getUid() {
        String uid = UserInfoPreference.getInstance().getUid();
        logger.debug("getUid uid : {}", uid);
        return uid;
    }

    @JavascriptInterface
    public void killSelf() {
        // Posted because bridge calls arrive off the main thread, where fragment navigation must
        // not run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                logger.debug("killSelf leaveCashSlide");
                activity.leaveCashSlide();
            }
        });
    }

    @JavascriptInterface
    public void goback() {
        // WebView.goBack must run on the UI thread, hence the post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.goBack();
            }
        });
    }

    /**
     * Gives the page the MD5 digest of the stored password rather than the raw value.
     */
    @JavascriptInterface
    public String getHashPassword() {
        String password = UserInfoPreference.getInstance().getPassword();
        logger.debug("getHashPassword");
        String hash = Md5Util.md5(password);
        return hash;
    }

    /**
     * Returns early when the given uid equals the stored one, and the password is then left
     * unchanged. Otherwise both values go to the status provider under "userinfo", then a
     * JsReloginTask is queued.
     */
    @JavascriptInterface
    public void setUidAndPassword(String uid, String password) {
        logger.debug("setUidAndPassword , uid : {}", uid);
        String old = UserInfoPreference.getInstance().getUid();
        if (old != null && old.equals(uid)) {
            return;
        }
        ProviderFactory.getStatusProvider().checkPackage("userinfo", "uid", uid);
        ProviderFactory.getStatusProvider().checkPackage("userinfo", "password", password);
        ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(), new JsReloginTask());
    }

    @Override
    public String getIdentifier() {
        return "jsBrowserCaller";
    }

    /**
     * Job queued by setUidAndPassword. It carries no task data and only asks the user provider to
     * refresh the user.
     */
    private static class JsReloginTask extends AbstractSelrorixTask {
        @Override
        public void run(Context context) {
            LoggerFactory.getLogger(JsReloginTask.class).debug("setUidAndPassword , relogin");
            ProviderFactory.getUserProvider().refreshUser();
        }

        @Override
        public Bundle getTaskData() {
            return null;
        }

        @Override
        public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {
            return ISelrorixTask.SelrorixTaskType.JsReloginTask;
        }

    }

}
