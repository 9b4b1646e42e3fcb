/*
 * Sends a local image file to QQ through the Tencent SDK, attaching an app name and a fixed target
 * URL, and logs any error reported back.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

public class QqShareSender {
    /**
     * Static and overwritten by each constructor with the provider's context; shareImage reads it
     * for resources and the SDK instance.
     */
    private static Context context;
    private static QQAuth qqAuth;
    private Tencent tencent;
    private Activity activity;
    private Logger logger = LoggerFactory.getLogger(QqShareSender.class);

    static {
        // Created once, when the class is first loaded.
        qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", ProviderFactory.getContext());
    }

    public QqShareSender(Activity activity) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                ProviderFactory.getContext());
        context = ProviderFactory.getContext();
        this.activity = activity;
    }

    public final void shareImage(String imageUrl) {
        logger.debug("Nova shareImage imageUrl = {}", imageUrl);
        // A null path is logged and ignored, so the listener is never called.
        if (imageUrl == null) {
            logger.error("Nova imageUrl == null! shareImage failed!");
            return;
        }

        // A fresh Tencent instance is taken for each share, replacing the one from the
        // constructor.
        tencent = Tencent
                .createInstance("YOUR_QQ_APP_ID", context);
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageUrl);
        params.putString("appName", context.getResources().getString(R.string.share_to_qq_selrorix_title));
        params.putString("targetUrl", "www.share-site.example");
        params.putInt("req_type", 5);
        tencent.shareToQQ(activity, params, new QqShareListener());
    }

    /**
     * Only errors are acted on, by logging their message; completion and cancel are ignored.
     */
    private final class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
            logger.error("[onError(.)] [error message:{}]", error.errorMessage);
        }

        @Override
        public void onCancel() {

        }

    }
}
