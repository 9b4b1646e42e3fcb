/*
 * Declares the wallpaper module: whether a wallpaper is set or locked, applying it, its path,
 * disconnecting a SurfaceHolder and showing a typed toast. It also has getters for the engine
 * holder, engine controller and flash callback; getWallpaperId returns a Boolean.
 */
package com.fenrovel.component.provider;

import android.view.SurfaceHolder;

import com.fenrovel.component.provider.impl.WallpaperEngineController;
import com.fenrovel.component.provider.impl.ActionFactory;
import com.fenrovel.component.provider.impl.EngineHolder;

import app.util.WallpaperModule;

public interface IWallpaperProvider extends IModuleProvider, WallpaperModule {
    public boolean isWallpaperSet();

    public void applyWallpaper();

    public String getWallpaperPath();

    public void setWallpaperPath(String path);

    public void disconnectSurface(SurfaceHolder holder);

    public void showToast(String content, int type, int duration, String alertTitle);

    public EngineHolder getEngineHolder();

    public WallpaperEngineController getEngineController();

    public Boolean getWallpaperId();

    public ActionFactory getFlashCallback();

    public boolean isWallpaperLocked();
}
