package com.fenrovel.component.provider;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The share module.
 */
public interface FileOpsProvider extends IModuleProvider {
    public void saveBitmap(String text, String wapUrl, Bitmap bitmap);

    public void copyFile(String title, String description);

    public void removeDir(String url);

    public void moveFile(String text, String wapUrl, String url);

    public void createDir(String url);

    public void deleteFile(String url);

    /**
     * The WeChat API, or null while none has been registered.
     */
    public IWXAPI getWeixinApi();
}
