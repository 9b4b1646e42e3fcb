/*
 * Draws a background bitmap onto a wallpaper surface and slides it sideways as the launcher's page
 * offset changes. loadData picks and scales the bitmap, the surface callbacks keep the current
 * holder and width, and onOffsetsChanged stores the offset. Each of them then redraws through
 * drawBitmapAtOffset, which draws only when both a bitmap and a holder exist. After a surface
 * change, or after new data arrives while a surface exists, the host plugin is told that the card
 * is shown.
 */
package com.selrorix.plugin.card.andro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.BitmapLoader;
import com.selrorix.plugin.card.impl.IPlugin;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.wallpaper.render.engine.RenderEngine;

public class CardRenderEngine extends RenderEngine {
	private Logger logger = LoggerFactory.getLogger(CardRenderEngine.class);

	private Bitmap bitmap;
	private float offset;
	private Paint paint;
	/**
	 * Starts as the screen width and is replaced by the surface width in surfaceChanged;
	 * drawBitmapAtOffset subtracts it from the bitmap width.
	 */
	private int viewWidth = ProviderFactory.getStatusProvider().getScreenWidth();
	private SurfaceHolder holder;

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
		logger.debug("[onOffsetsChanged(.)]");
		offset = xOffset;
		drawBitmapAtOffset();
	}

	@Override
	public void pauseModule(SurfaceHolder holder) {
	}

	@Override
	public void resumeModule(SurfaceHolder holder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		logger.debug("[surfaceCreated(.)]");
		this.holder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		logger.debug("[surfaceChanged(....)] [width:{}] [height:{}]", w, h);
		this.holder = holder;
		this.viewWidth = w;
		drawBitmapAtOffset();
		notifyCardShown();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the holder being destroyed is cleared, so a late callback for an old surface does
		// not drop a newer one.
		if (this.holder == holder) {
			this.holder = null;
		}
		logger.debug("[surfaceDestroyed(.)]");
	}

	@Override
	public void startModule() {
	}

	@Override
	public void destroyModule() {
	}

	@Override
	public boolean doTouchEvent(MotionEvent touchEvent) {
		return false;
	}

	@Override
	public void callback(IActionMap _object, boolean ismain) {

	}

	@Override
	public void loadData(IAction[] sourceData) {
		super.loadData(sourceData);

		// These locals hide the viewWidth field and are used only to scale the loaded bitmap; the
		// field used for sliding is not changed here.
		int viewWidth = ProviderFactory.getStatusProvider().getScreenWidth();
		int viewHeight = ProviderFactory.getStatusProvider().getScreenHeight();

		// With no second entry the default background is used. Otherwise the "background" name
		// from that entry's map is tried first as given and then as a path under the current
		// wallpaper location.
		if (sourceData == null || sourceData.length < 2) {
			this.bitmap = BitmapLoader.loadScaledDefault(FilePaths.getDefaultBgName(), viewWidth, viewHeight);
		} else {
			IActionMap moreData = (IActionMap) sourceData[1];
			String filename = moreData.getString("background", "");
			this.bitmap = BitmapLoader.loadScaledDefault(filename, viewWidth, viewHeight);
			if (bitmap == null) {
				this.bitmap = BitmapLoader.loadScaledDefault(FilePaths.getCurrentWallpaperPath(filename), viewWidth, viewHeight);
			}
		}

		logger.debug("[loadData(.)] [sourceData:{}] [bitmap:{}] [holder:{}]", sourceData, bitmap, holder);
		// With no surface yet, drawing waits for surfaceChanged, which also sends the shown
		// notification.
		if(holder != null){
			drawBitmapAtOffset();
			notifyCardShown();
		}
	}

	private void drawBitmapAtOffset() {
		if (bitmap == null) {
			return;
		}

		// Example: a 1440-wide bitmap on a 720-wide view at offset 0.5 gives slideWidth 720 and
		// offsetArea 360, so the bitmap is drawn at x = -360 and its middle shows.
		int slideWidth = bitmap.getWidth() - viewWidth;
		float offsetArea = slideWidth * offset;
		logger.debug("[onOffsetsChanged(......)] [slideWidth:{}] [offsetArea:{}]", slideWidth, offsetArea);

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		if (holder != null) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				// The finally block posts and unlocks the canvas even if drawing throws.
				try {
					canvas.drawBitmap(bitmap, -offsetArea, 0f, paint);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	private static void notifyCardShown(){
		// Does nothing when no host plugin is registered; otherwise it sends an action with the
		// lua_notify_show event name and the action "onShow".
		IPlugin pid = PluginHost.getPlugin();
		if( null != pid){
			IActionMap inter = ActionCreator.createActionMap();
			inter.setEvent(EnumUtil.Event.lua_notify_show.name());
			inter.setAction("onShow");
			pid.engineCallJava(inter);
		}
	}
	@Override
	public void enableSound(boolean isEnable){
	}
	@Override
	public void pauseModule(SurfaceHolder holder, boolean isKeyLocked) {
	}

	@Override
	public void callback(IAction[] callbackData) {
	}
}
