/*
 * Shares a local image with text to the Weibo app through a system send intent, or, when Weibo is
 * not installed, posts a prompt toast to the main thread and stops.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

import java.io.File;

public final class WeiboShare {
    private static WeiboShare instance;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Created on first call and reused afterwards.
     */
    public static WeiboShare getInstance() {
        if (null == instance) {
            instance = new WeiboShare();
        }

        return instance;
    }

    public final void shareToWeibo(String text, String imageUrl) {
        logger.debug("[shareToWeiboBySystem] text = {} ,imageUrl = {}", text,
                imageUrl);
        boolean isWeiboInstalled = PackageUtil.isAppInstalled(
                ProviderFactory.getContext(), "com.sina.weibo");
        if (!isWeiboInstalled) {
            logger.debug("Nova user dont install weibo");
            // The toast runs on the main thread, so callers may be on any thread.
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast tos = IntentUtils.makeToast(ProviderFactory.getSuicideManagerProvider().getSuicideActivity(),
                            ProviderFactory.getContext().getResources().getString(R.string.please_install_weibo_then_share), Toast.LENGTH_SHORT);
                    tos.show();
                }
            });

            return;
        }
        // imageUrl must be a non-null local path, since it is turned into a file Uri; the subject
        // is a fixed string.
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "我的壁纸");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // setPackage limits delivery to the Weibo app, and NEW_TASK lets the intent start from a
        // non-activity context.
        intent.setPackage("com.sina.weibo");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        IntentUtils.startActivityAnywhere(intent);
    }

}
