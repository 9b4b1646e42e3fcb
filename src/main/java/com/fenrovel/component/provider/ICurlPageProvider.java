/*
 * Declares the curl-page module: creating its View, showing, hiding, resetting, resuming and
 * releasing it, and setting enabled, touchable and visible state. It is told when a wallpaper is
 * new or has finished loading. Listeners, an engine callback and a loader come in through setters,
 * and ProviderFactory.getCurlPageProvider casts the curlpage module to this type.
 */
package com.fenrovel.component.provider;

import android.content.Context;
import android.view.View;

import com.fenrovel.component.provider.impl.Controllable;
import com.fenrovel.component.provider.impl.ServiceLoader;
import com.fenrovel.component.provider.impl.Reserved;

public interface ICurlPageProvider extends IModuleProvider {
    public View createCurlView(Context cxt, boolean visible);

    public void notifyNewWallpaper();

    public void returnToCurrentWallpaper();

    public void notifyWallpaperLoadFinished();

    public void setCurlVisible(boolean visible);

    public void resetCurlPage();

    public void resumeCurlPage();
    
    public void setCurlEnabled(boolean enabled);

    public void setCurlTouchable(boolean touchable);

    public void addPageListener(Controllable listener);

    public void setEngineCallback(Reserved callback);

    public void setEngineLoader(ServiceLoader loader);

    public void releaseCurlPage();

    public void hideCurlPage();
    
    public void showCurlPage();

    public boolean isCurlPageShown();
}
