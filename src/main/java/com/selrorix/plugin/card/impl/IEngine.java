package com.selrorix.plugin.card.impl;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * A card's render engine: it draws on the given surface, takes touches, loads wallpaper data and
 * answers engine calls.
 */
public interface IEngine {

	void surfaceCreated(SurfaceHolder holder);

	void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

	void surfaceDestroyed(SurfaceHolder holder);

	void resumeModule(SurfaceHolder holder);

	void pauseModule(SurfaceHolder holder);

	void pauseModule(SurfaceHolder holder, boolean releaseRes);

	boolean onTouch(View view, MotionEvent event);

	void loadData(IAction[] data);

	void callback(IAction[] data);

	IActionMap callEngine(IActionMap action, boolean isSync);
}
