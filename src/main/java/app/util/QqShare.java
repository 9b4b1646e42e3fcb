/*
 * Shares a local image to QQ through QqShareSender, first checking that the QQ package is
 * installed; if it is not, a prompt toast is posted to the main thread and nothing is shared.
 */
package app.util;

import android.app.Activity;
import android.widget.Toast;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

public final class QqShare {
    private static QqShare instance;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Created on first call and reused afterwards.
     */
    public static QqShare getInstance() {
        if (null == instance) {
            instance = new QqShare();
        }

        return instance;
    }

    /**
     * Shares a local image to QQ, or asks the user to install QQ first
     */
    public final void shareToQq(String imageUrl) {
        logger.debug("[shareToQQBySDK] imageUrl = {}", imageUrl);
        boolean isQQInstalled = PackageUtil.isAppInstalled(
                ProviderFactory.getContext(), "com.tencent.mobileqq");
        if (!isQQInstalled) {
            logger.debug("Nova user dont install qq");
            // The toast is posted through TaskRunner to the main thread, so this method can be
            // called from any thread, and it uses the activity from the suicide manager provider.
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast tos = IntentUtils.makeToast(ProviderFactory.getSuicideManagerProvider().getSuicideActivity(),
                            ProviderFactory.getContext().getResources().getString(R.string.please_install_qq_then_share), Toast.LENGTH_SHORT);
                    tos.show();
                }
            });

            return;
        }

        ProviderFactory.getContext();
        // A new sender is built for each call around that activity.
        Activity mainActivity = ProviderFactory.getSuicideManagerProvider().getSuicideActivity();

        QqShareSender sender = new QqShareSender(mainActivity);
        sender.shareImage(imageUrl);
    }

}
