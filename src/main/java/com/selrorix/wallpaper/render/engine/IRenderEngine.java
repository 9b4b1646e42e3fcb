package com.selrorix.wallpaper.render.engine;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * What a live wallpaper engine forwards to the renderer: surface lifecycle, visibility, touches
 * and wallpaper offsets.
 */
public interface IRenderEngine {

	void surfaceCreated(SurfaceHolder holder);

	void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

	void surfaceDestroyed(SurfaceHolder holder);

	void resumeModule(SurfaceHolder holder);

	void pauseModule(SurfaceHolder holder);

	boolean onTouch(View view, MotionEvent event);

	void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset);
}
