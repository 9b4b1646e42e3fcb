package com.selrorix.wallpaper.render.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selrorix.plugin.card.impl.IEngine;
import com.selrorix.plugin.card.impl.IView;

/**
 * Card view that hands its surface, its touches and its pause/resume to the render engine set on
 * it.
 */
public class SelrorixSurfaceView extends SurfaceView implements IView, SurfaceHolder.Callback {

	private IEngine renderEngine;

	public SelrorixSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setRenderEngine(IEngine renderEngine) {
		this.renderEngine = renderEngine;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void pauseModule() {
		renderEngine.pauseModule(getHolder());
	}

	@Override
	public void resumeModule() {
		renderEngine.resumeModule(getHolder());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderEngine.surfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderEngine.surfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderEngine.surfaceDestroyed(holder);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return renderEngine.onTouch(this, event);
	}
}
