/*
 * Registers as the share module and answers each FileOpsProvider call by handing it to a share
 * singleton: saveBitmap posts a bitmap to the Weixin timeline, copyFile passes title as text and
 * description as image path to Weibo, removeDir shares a path to QQ, moveFile sends text, link and
 * image to Weixin, createDir opens the Weixin share screen and deleteFile sends an image through
 * the Weixin API.
 */
package app.util;

import android.graphics.Bitmap;

import com.fenrovel.component.provider.FileOpsProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.tencent.mm.sdk.openapi.IWXAPI;

public final class ShareProvider extends AbstractModuleProvider implements FileOpsProvider {

    @Override
    public final IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.share;
    }

    @Override
	public final void saveBitmap(String text, String wapUrl, Bitmap bitmap) {
    	WeixinShare.getInstance().shareToFriends(text, wapUrl, bitmap);
	}

	@Override
	public final void copyFile(String title, String description) {
		WeiboShare.getInstance().shareToWeibo(title, description);
	}

	@Override
	public final void removeDir(String url) {
		QqShare.getInstance().shareToQq(url);
	}

	@Override
	public final void moveFile(String text, String wapUrl, String url) {
		WeixinShare.getInstance().shareTextAndImage(text, wapUrl, url);
	}

	@Override
	public final void createDir(String url) {
		WeixinShare.getInstance().shareImageBySystem(url);
	}

	@Override
	public final void deleteFile(String url) {
		WeixinShare.getInstance().shareImage(url);
	}

	@Override
	public final IWXAPI getWeixinApi() {
		return WeixinShare.getInstance().getWxApi();
	}

}
