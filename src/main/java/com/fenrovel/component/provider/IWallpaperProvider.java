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

    public void attachSurface(SurfaceHolder holder);

    public void setWallpaperData(String path, int index, int timestamp, String targetFrame);

    public EngineHolder getEngineHolder();

    public WallpaperEngineController getEngineController();

    public Boolean getWallpaperId();

    public ActionFactory getActionFactory();

    public boolean isWallpaperLocked();
}
