/*
 * OpenGL renderer that clears the frame to the background color and draws each CurlPage item in
 * list order. onSurfaceChanged maps the surface onto an orthographic view rectangle 2 units high
 * and 2×aspect units wide. updateLayout then derives the right page rectangle (the view minus
 * margins) and a left rectangle one page width to its left, and reports their pixel size through
 * the callback. Adding, removing and drawing items are synchronized on the renderer, so the list
 * does not change in the middle of a frame.
 */
package com.selrorix.ui.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CurlRenderer implements GLSurfaceView.Renderer {

	private CurlRenderer.RendererCallback callback;
	/**
	 * Returned by getRect(1); it always sits one page width to the left of rightRect.
	 */
	private RectF leftRect;

	/**
	 * Margins are fractions of the view width and height; resetMargins sets all four to zero.
	 */
	private RectF margins;
	private RectF rightRect;
	private int surfaceHeight;
	private int surfaceWidth;
	private RectF viewRect;
	private int backgroundColor;
	private Vector<CurlPage> items;

	public CurlRenderer(CurlRenderer.RendererCallback callback) {
		super();
		this.margins = new RectF();
		this.viewRect = new RectF();
		this.callback = callback;
		this.items = new Vector<CurlPage>();
		this.leftRect = new RectF();
		this.rightRect = new RectF();
	}

	public final synchronized void addItem(CurlPage item) {
		// Removing first keeps each page in the list at most once and puts it at the end, so it is
		// drawn last.
		removeItem(item);
		items.add(item);
	}

	/**
	 * 1 gives the left rectangle, 2 the right one, and any other id gives null.
	 */
	public final RectF getRect(int id) {
		RectF rect = null;
		if (id == 1) {
			rect = leftRect;
		} else if (id == 2) {
			rect = rightRect;
		}
		return rect;
	}

	@Override
	public final synchronized void onDrawFrame(GL10 gl) {
		callback.onFrameStart();
		try {
			// Every frame takes at least 20 ms, which keeps the rate at or below 50 frames per
			// second.
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
		// The color channels are scaled from 0–255 to 0–1, and the clear alpha is 0.
		gl.glClearColor(Color.red(backgroundColor) / 255f,
				Color.green(backgroundColor) / 255f,
				Color.blue(backgroundColor) / 255f, 0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		for (int i = 0; i < items.size(); i++) {
			CurlPage item = items.get(i);
			item.draw(gl);
		}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
		surfaceWidth = w;
		surfaceHeight = h;
		// For example, a 720×1280 surface gives a ratio of 0.5625, so the view spans x from
		// -0.5625 to 0.5625 and y from -1 to 1.
		float ratio = (float) w / h;
		viewRect.top = 1f;
		viewRect.bottom = -1f;
		viewRect.left = -ratio;
		viewRect.right = ratio;
		updateLayout();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, viewRect.left, viewRect.right, viewRect.bottom,
				viewRect.top);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		callback.onSurfaceReady();
	}

	public final synchronized void removeItem(CurlPage item) {
		// The loop repeats until no copy of the item is left.
		while (items.remove(item)) {
			items.size();
		}
	}

	public final void setBackgroundColor(int c) {
		this.backgroundColor = c;
	}

	public final synchronized void resetMargins() {
		margins.left = 0f;
		margins.top = 0f;
		margins.right = 0f;
		margins.bottom = 0f;
		updateLayout();
	}

	public final void convertPoint(PointF point) {
		// x is scaled from pixels to view units; for example, x=360 on a 720-wide surface with
		// ratio 0.5625 maps to 0.
		point.x = viewRect.left + viewRect.width() * point.x / surfaceWidth;
		// viewRect.height() is -2 because top is above bottom, so y becomes 1 - 2·y/h: the top
		// pixel row maps to 1 and the bottom row to -1.
		point.y = viewRect.top
				- (-viewRect.height() * point.y / surfaceHeight);
	}

	private void updateLayout() {
		// Skipped until onSurfaceChanged has given the view a size.
		if (viewRect.width() != 0f && viewRect.height() != 0f) {
			rightRect.set(viewRect);
			rightRect.left += viewRect.width() * margins.left;
			rightRect.right -= viewRect.width() * margins.right;
			// The height is negative, so adding to top and subtracting from bottom both move the
			// edges inward.
			rightRect.top += viewRect.height() * margins.top;
			rightRect.bottom -= viewRect.height() * margins.bottom;
			leftRect.set(rightRect);
			// The left page is the right page moved left by its own width.
			leftRect.offset(-rightRect.width(), 0f);
			// Converts page size back to pixels; with zero margins it is the surface size, for
			// example 720×1280.
			int width = (int) (rightRect.width() * surfaceWidth / viewRect.width());
			int height = (int) (rightRect.height() * surfaceHeight / viewRect
					.height());
			callback.onSizeChanged2(width, height);
		}
	}

	public static abstract interface RendererCallback {
		public abstract void onFrameStart();

		public abstract void onSizeChanged2(int width, int height);

		public abstract void onSurfaceReady();
	}
}
