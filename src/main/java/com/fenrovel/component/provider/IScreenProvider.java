/*
 * Declares the module ProviderFactory.getCashSlideProvider returns. It creates a view, starts,
 * stops, refreshes and recycles a preview, and tracks its visibility and ready or shown state. It
 * also exposes the preview's Bitmap and path and shows a cash slide. Note that getPreviewSize
 * returns a BaseFragment.
 */
package com.fenrovel.component.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.fenrovel.component.provider.impl.ResourceItem;

public interface IScreenProvider extends IModuleProvider {
    public boolean isPreviewReady();
    
    public Boolean getPreviewFlag();

    public void setPreviewVisible(boolean visible);

    public void showCashSlide(Context cxt, boolean animation);

    public void setWallpaperManager(ResourceItem item);

    public void stopPreview();

    public void startPreview();

    public View createView(Context cxt);

    public com.fenrovel.planting.utils.BaseFragment getPreviewSize();

    public void recyclePreview();

    public void refreshPreview();

    public boolean isPreviewShown();

    public Bitmap getPreviewBitmap();

    public String getPreviewPath();

    public void setPreviewPath(String path);

    public void setVisible(boolean visible);
}
