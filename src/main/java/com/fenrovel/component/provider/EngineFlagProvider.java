package com.fenrovel.component.provider;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.selrorix.plugin.card.impl.IEngine;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.wallpaper.render.engine.IRenderEngine;

/**
 * The render engine module: the engine of the current wallpaper card and its surface.
 */
public interface EngineFlagProvider extends IModuleProvider, IRenderEngine {
    public IEngine getEngine();

    public void resumeModule(SurfaceHolder holder);

    public void pauseModule(SurfaceHolder holder);

    public void pauseModule(SurfaceHolder holder, boolean releaseRes);

    public void surfaceCreated(SurfaceHolder surfaceHolder);

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height);

    public void surfaceDestroyed(SurfaceHolder surfaceHolder);

    public boolean onTouch(View v, MotionEvent event);

    public void callback(IActionMap action);

    public void callback(IActionMap action, boolean isSync);

    public void callback(IAction[] action);

    public void loadData(IAction[] action);

    public IActionMap callEngine(IActionMap action, boolean isSync);

    public void setDisplayMode(int mode);

    public int getDisplayMode();

    public void setTouchEnabled(boolean enable);

    public void enableSound(boolean enable);

    public boolean isTouchEnabled();

    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

    public void setFlag(String id, boolean isLoadRender);

    public void setFlags(String id, boolean isLoadRender, boolean loadData);

    public boolean hasFlag(String id);

    public String getEngineName();

    public boolean isEngineRunning();

    public void setNeedRedraw(boolean needRedraw);
}
