/*
 * Bridges the platform wallpaper engine callbacks to a render engine obtained from
 * ProviderFactory. Surface creation, change and destruction, visibility and offset callbacks run
 * the superclass handling and then forward to the render engine, so subclasses that override them
 * should call super to keep the render engine in step. Visibility maps to resuming or pausing the
 * render module with the current surface holder. In preview mode the offsets are pinned to the
 * centre before they are forwarded.
 */
package com.fenrovel.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.EngineHolder;
import com.selrorix.wallpaper.render.engine.IRenderEngine;

public abstract class BaseWallpaperEngine extends WallpaperService.Engine implements EngineHolder {
 
    /**
     * Fetched once when the engine is constructed; every forwarding call below goes to this same
     * object.
     */
    private final IRenderEngine renderEngine = ProviderFactory.getRenderEngineProvider();

    public BaseWallpaperEngine(WallpaperService service) {
        // The WallpaperService.Engine constructor needs the enclosing service as its outer
        // instance, hence the qualified super call.
        service.super();
    }
    
    @Override
    public final WallpaperService.Engine getEngine() {
    	// Lets callers that hold only the EngineHolder interface reach the platform engine, for
    	// example to invoke onDestroy on it.
    	return this;
    };


    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        renderEngine.surfaceCreated(holder);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width,int height) {
        super.onSurfaceChanged(holder, format, width, height);
        renderEngine.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        renderEngine.surfaceDestroyed(holder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            renderEngine.resumeModule(getSurfaceHolder());
        } else {
            renderEngine.pauseModule(getSurfaceHolder());
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        renderEngine.onTouch(null, event);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset) {
        // Preview surfaces always render centred: both offsets become 0.5 whatever the launcher
        // reported, while step and pixel values pass through unchanged.
        if(isPreview()){
            xOffset = 0.5f;
            yOffset = 0.5f;
        }
        renderEngine.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                xPixelOffset, yPixelOffset);
    }
}
