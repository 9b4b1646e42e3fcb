/*
 * Shares images, links and bitmaps to Weixin, either through the Weixin SDK or through the app's
 * own share screen. Every public share first checks that Weixin is installed, posting a prompt
 * toast if not. The SDK path registers one IWXAPI lazily with the app key from the status
 * provider, builds a media message with a scaled thumbnail and sends it to the chat session or the
 * timeline. Bitmaps handed in or loaded here are recycled, so callers must not reuse them.
 */
package app.util;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class WeixinShare {
    private static WeixinShare instance;
    /**
     * Re-read from the status provider on every registerWxApi call.
     */
    private String appId;
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Created once, on the first registerWxApi call that finds a non-empty key; a later change of
     * key does not replace it.
     */
    private IWXAPI wxApi;

    public static WeixinShare getInstance() {
        if (null == instance) {
            instance = new WeixinShare();
        }

        return instance;
    }

    /**
     * Null until a share has registered the API with an app id.
     */
    public final IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Returns false for a null or empty key and leaves wxApi as it was; true means a key was found
     * and wxApi was created now or earlier.
     */
    private boolean registerWxApi() {
        appId = ProviderFactory.getStatusProvider().getAppKey();
        if (TextUtils.isEmpty(appId)) {
            return false;
        } else if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(ProviderFactory.getContext(), appId);
            wxApi.registerApp(appId);
        }

        return true;
    }

    /**
     * Besides the check, a missing Weixin queues a toast on the main thread, so every caller that
     * gets false here has already told the user.
     */
    private boolean isWeixinInstalled() {
        boolean isWeixinInstalled = PackageUtil.isAppInstalled(
                ProviderFactory.getContext(), "com.tencent.mm");
        if (!isWeixinInstalled) {
            logger.debug("Nova user dont install weixin");
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast tos = IntentUtils.makeToast(ProviderFactory.getSuicideManagerProvider().getSuicideActivity(),
                            ProviderFactory.getContext().getResources().getString(R.string.please_install_wechat_then_share),
                            Toast.LENGTH_SHORT);
                    tos.show();
                }
            });
            return false;
        } else {
            return true;
        }
    }

    public final void shareImage(String imageUrl) {
        // The install check runs first, so a null path still triggers the toast when Weixin is
        // missing.
        if (!isWeixinInstalled() || imageUrl == null) {
            return;
        }
        // With a key, an image-only message goes to the chat session (weixinFriend false); without
        // one, the system share screen is used, which checks installation again.
        if (registerWxApi()) {
            sendWeixinMessage(null, null, imageUrl, false);
        } else {
            shareImageBySystem(imageUrl);
        }
    }

    public final void shareImageBySystem(String imageUrl) {
        logger.debug("[shareBitmapToWeixinBySystem()] imageUrl = {}", imageUrl);
        if (!isWeixinInstalled() || imageUrl == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component opens Weixin's image share screen; a failure to start, such as an
        // ActivityNotFoundException, is caught and logged.
        intent.setComponent(new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
        intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            IntentUtils.startActivityFrom(ProviderFactory.getContext(), intent);
        } catch (Exception e) {
            logger.warn("", e);
        }
    }

    public final void shareTextAndImage(String text, String wapUrl,
                                        String imageUrl) {
        if (!isWeixinInstalled()) {
            return;
        }
        // Returns even when registration fails; wxApi may then stay null, and sendWeixinMessage
        // then sends nothing.
        registerWxApi();
        // Passing weixinFriend true asks for the timeline, which sendWeixinMessage may downgrade
        // to the session.
        sendWeixinMessage(text, wapUrl, imageUrl, true);
    }

    /**
     * Always targets the timeline scene, whatever the Weixin version, and the caller's bitmap is
     * recycled once its thumbnail is made.
     */
    public final void shareToFriends(String text, String wapUrl, Bitmap bitmap) {
        if (!isWeixinInstalled()) {
            return;
        }
        registerWxApi();
        logger.error("share2WeixinFriends，text: " + text + ", wapUrl: " + wapUrl);
        if (bitmap == null) {
            logger.error("bitmap not exists");
        } else {
            // Only when both text and wapUrl are null is the bitmap sent as an image; either one
            // set gives a webpage message.
            if (text == null && wapUrl == null) {
                WXImageObject imgObj = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The thumbnail is a 100 x 100 scaled copy made before the original is recycled.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                bitmap.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                logger.info("ready to send， scene: "
                        + req.scene);
                if (wxApi != null) {
                    boolean sended = wxApi.sendReq(req);
                    logger.info("sent: " + sended);
                }
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = wapUrl;
                WXEmojiObject emoji = new WXEmojiObject();
                emoji.setEmojiPath("");
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = webpage;

                // Here text becomes the title, and the thumbnail comes from BitmapLoader,
                // compressed to PNG bytes.
                msg.title = text;
                Bitmap thumb = BitmapLoader.createThumbnail(bitmap);
                bitmap.recycle();
                msg.thumbData = compressThumb(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                logger.error("ready to send， scene: "
                        + req.scene);
                // wxApi is null when registration found no key, and then nothing is sent.
                if (wxApi != null) {
                    boolean sended = wxApi.sendReq(req);
                    logger.info("sent: " + sended);
                }
            }
        }
    }

    /**
     * Builds and sends one SDK message from a local image path; weixinFriend picks the timeline
     * over the chat session. A null path only logs.
     */
    private void sendWeixinMessage(String text, String wapUrl,
                                   String imageUrl, boolean weixinFriend) {
        logger.debug("share2WeixinFriends，text: " + text + ", wapUrl: "
                + wapUrl + " , imageurl: " + imageUrl);

        if (imageUrl == null) {
            logger.debug("imagefile not exists");
        } else {
            // The timeline request holds only when the installed Weixin reports a support level at
            // or above the fixed threshold; otherwise the message goes to the session.
            if (weixinFriend && wxApi != null) {
                int timelineSupported = wxApi.getWXAppSupportAPI();
                logger.debug("weixin sdk version: "
                        + timelineSupported);
                weixinFriend = timelineSupported >= 553779201 ? true : false;

                logger.debug("isTimeLineSupported: " + weixinFriend);
            }

            // Both text and wapUrl null give an image message with the file path and a 100 x 100
            // thumbnail; a file that fails to load sends nothing.
            if (text == null && wapUrl == null) {
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(imageUrl);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                Bitmap bmp = BitmapLoader.loadFile(imageUrl);
                logger.debug("Nova bmp = {}", bmp);
                if (bmp != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                    bmp.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = weixinFriend ? SendMessageToWX.Req.WXSceneTimeline
                            : SendMessageToWX.Req.WXSceneSession;

                    logger.info("ready to send， scene: "
                            + req.scene);
                    if (wxApi != null) {
                        boolean sended = wxApi.sendReq(req);
                        logger.info("sent: " + sended);
                    }
                }

            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = wapUrl;
                WXEmojiObject emoji = new WXEmojiObject();
                emoji.setEmojiPath("");
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = webpage;

                // For the timeline the text is the title, for the session the description.
                if (weixinFriend) {
                    msg.title = text;
                } else {
                    msg.description = text;
                }

                Bitmap bmp = BitmapLoader.loadFile(imageUrl);
                if (bmp == null) {
                    return;
                }
                Bitmap thumb = BitmapLoader.createThumbnail(bmp);
                // As in the image branch, a bitmap that fails to load cancels the send.
                bmp.recycle();
                msg.thumbData = compressThumb(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = weixinFriend ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;

                logger.error("ready to send， scene: "
                        + req.scene);
                if (wxApi != null) {
                    boolean sended = wxApi.sendReq(req);
                    logger.info("sent: " + sended);
                }
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, whose quality argument has no effect since PNG is lossless, then
     * recycles it, so the thumbnail passed in is unusable afterwards.
     */
    private byte[] compressThumb(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bitmap.recycle();
        byte[] array = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            baos.close();
        } catch (Exception e) {
            logger.warn("", e);
        }
        return array;
    }

}
