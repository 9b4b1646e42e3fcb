/*
 * Bridges a WebView page to native UI, letting page script hide the suspended view or raise a
 * network error alert. init must supply the listener and WebView before killSelf2 or the alert's
 * buttons are used, because both are dereferenced without checks. showErrorDialog moves its work
 * to the main thread, pauses the PersonalView's loading dialog, fills the shared alert config and
 * maps two button indices to reload or hide. The nested task and factory produce a task that asks
 * the user provider to refresh the user.
 */
package com.selrorix.integration.js;

import app.util.LoggerFactory;
import app.util.Logger;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.LifecycleGuard;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.selrorix.R;
import com.selrorix.integration.view.PersonalView;


public class JsBrowserCaller implements JsInterface {
    private Logger logger = LoggerFactory.getLogger(JsBrowserCaller.class);
    private PersonalView personalView;
    private HideSuspendListener listener;
    private WebView webView;

    public JsBrowserCaller(PersonalView view) {
        this.personalView = view;
    }

    public void init(HideSuspendListener listener, WebView webView) {
        this.listener = listener;
        this.webView = webView;
    }

    /**
     * Callable from page script and from the cancel button below; it logs at two levels, then asks
     * the listener to hide, and throws NullPointerException if init has not yet supplied a
     * listener.
     */
    @JavascriptInterface
    public void killSelf2() {
        logger.debug("[killSelf()]");
        logger.info("[killSelf()]");
        this.listener.hideSuspend();
    }

    private boolean active;

    public synchronized void reset() {
        active = false;
    }

    @JavascriptInterface
    public void showErrorDialog() {
        // JavascriptInterface methods run on a WebView background thread, so all view and dialog
        // work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An active loading dialog is paused before the alert is shown; a null view or
                // null dialog skips this step.
                if (personalView != null) {
                    LifecycleGuard ld = personalView.getLoadingDialog();
                    if (ld != null && ld.isActive()) {
                        ld.onPause();
                    }
                }
                // The alert config is shared, so it is cleared first to keep items from an earlier
                // alert from carrying over.
                ListViewHelper helper = ProviderFactory.getAlertProvider().getAlertConfig();
                helper.clearItems();
                helper.setEmptyVisible(false);
                helper.addItem(ProviderFactory.getContext().getResources().getString(R.string.webview_alert_exception));
                helper.addItems(new String[]{ProviderFactory.getContext().getResources().getString(
                        R.string.webview_alert_network_error)});
                // Indices 1 and 4 label the confirm and cancel buttons, and onButtonClick switches
                // on these same values, so changing one side requires changing the other.
                helper.setItemText(1, ProviderFactory.getContext().getResources().getString(R.string.webview_alert_confirm));
                helper.setItemText(4, ProviderFactory.getContext().getResources().getString(R.string.webview_alert_cancel));
                helper.setSelectedIndex(5);
                DialogCallback callback = new DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onButtonClick(int idx) {
                        // Any other index does nothing.
                        switch (idx) {
                            case 1:// reload
                                // Null root and options make createUrl fall back to the stored
                                // root URL and add only the client parameters.
                                webView.loadUrl(JsUrlCreator.createUrl(null, null));
                                break;
                            case 4: // cancel
                                killSelf2();
                                break;
                        }
                    }
                };
                ProviderFactory.getAlertProvider().showAlert(0, helper, false, callback);
            }
        });
    }

    @Override
    public String getJsInterfaceName() {
        return "jsBrowserCaller";
    }

    public interface HideSuspendListener {
        public void hideSuspend();
    }

    /**
     * Refreshes the current user through the user provider when run; it carries no data bundle.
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

    /**
     * Ignores the bundle and returns a new task on every call.
     */
    public static final class JsReloginTaskFactory extends AbstractTaskAdapter2 {
        @Override
        public final ISelrorixTask createTask(Bundle paramBundle) {
            return new JsReloginTask();
        }
    }
}
