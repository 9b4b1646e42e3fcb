/*
 * Filters wallpaper touches before they reach the render engine. With the product flag read in the
 * constructor set, a touch is held back until it moves past an 8-pixel slop, and the saved down
 * event is replayed first. On a tap it checks the current launcher against a stored legal list,
 * and for launchers not on the list it sends a down/up pair 150 ms later unless a tap command
 * arrived through handleCommand first. Without the flag, moves are throttled by time and other
 * actions pass straight through. Commands always end at the engine's dispatchCommand.
 */
package com.fenrovel.livewallpaper;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;
import com.selrorix.plugin.card.impl.IEngine;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PetSysStatusPreference;

@SuppressLint("Recycle")
public final class TouchEventDispatcher {
	Logger logger = null;
	private final int touchSlop = 8;
	/**
	 * A copy is taken on each down, replayed when a move begins, and reused for the delayed click,
	 * whose action is overwritten to UP.
	 */
	MotionEvent lastDownEvent;
	private long lastMoveTime = 0;
	private String currentLauncher;
	private boolean isVivoDevice = false;
	private FenrovelEngine engine;
	private boolean isMoving = false;
	/**
	 * Cleared on each down and set by a tap command or by the delayed click runnable, which checks
	 * it so that a click is sent at most once.
	 */
	boolean clickHandled  = false;
	Handler mainHandler;

	public TouchEventDispatcher(FenrovelEngine engine){
		super();
		logger = LoggerFactory.getLogger("EventOverHandler");
		this.engine = engine;
		this.mainHandler = new Handler(Looper.getMainLooper());
		if(Product.vivo.isEnable()){
			isVivoDevice = true;
		}
	}
	
	/**
	 * Polls twice, sleeping 10 ms each time the engine is preview or visible, so it blocks the
	 * caller for up to about 20 ms. Any poll that finds the engine neither preview nor visible
	 * makes the result false; with no engine the result is true.
	 */
	final boolean judgeWallpaperVisibleDelayed() {
		boolean visible = true;
		if (engine != null) {
			for (int ii = 0; ii < 2; ii++) {
				if(engine.isPreview() || engine.isVisible()){
					try {Thread.sleep(10);} catch (InterruptedException e) {logger.error(e);}
				}else{
					visible = false;
				}
			}
			logger.debug("delayJudgeIsWallpaperVisible-" + visible);
		}
		return visible;
	}
	
	public final Bundle handleCommand(String action, int x, int y, int z,
			Bundle extras, boolean resultRequested) {
		if (isVivoDevice) {
			logger.debug("onCommandImpl-" + action);
			// A tap command that arrives while no move is in progress counts as a handled click.
			// If the wallpaper is still visible, the last seen launcher is added to the legal
			// list, except for the one device model and launcher pair tested below.
			if (action.equals("android.wallpaper.tap") && !isMoving) { // 如果是快速点击
				try {
					if (judgeWallpaperVisibleDelayed()) {
						logger.debug("onCommandImpl2-" + action);
						clickHandled = true;
						 if(currentLauncher == null) {
							logger.warn("addLegalLauncher(mCurrentLauncherName == null)");
						 }else{
							logger.debug("legal launcher:"+currentLauncher); 
							if ("ZTE U930".equals(Build.MODEL.trim()) && "com.android.launcher".equals(currentLauncher)) {
								logger.debug("ZTE U930's default launcher is illegal!");
							}else{
								PetSysStatusPreference.getInstance().addLegalLauncher(currentLauncher);
							}
						 }
					}
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}
		// Whatever the bookkeeping above did, the command still goes on to the platform handler.
		return engine.dispatchCommand(action, x, y, z, extras, resultRequested);
	}
	
	@SuppressLint("Recycle")
	public final void onTouchEventImpl(MotionEvent event) {
		boolean legalLauncher = true;
		// The controller's engine-start hook runs on every touch, before any filtering.
		ProviderFactory.getWallpaperProvider().getEngineController().onEngineStart();
		IEngine renderEngine = ProviderFactory.getRenderEngineProvider().getEngine();
		if (isVivoDevice) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				clickHandled = false;
				isMoving = false;
				// MotionEvent.obtain copies the event, because the framework may reuse the passed
				// instance after this call.
				lastDownEvent = MotionEvent.obtain(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (isMoving) {
					if (renderEngine != null) {
						renderEngine.onTouch(null, event);
					}
				} else {
					boolean isTouchMove = false;
					// Slop check: a down at (100,100) and a move at (105,109) differ by 9 in y,
					// which is beyond 8, so moving begins. A move to (105,107) stays a tap
					// candidate.
					MotionEvent preDownEvent = lastDownEvent;
					// 从down到move，发生移动时，先分发move之前的down事件
					if (Math.abs(preDownEvent.getX() - event.getX()) > touchSlop
							|| Math.abs(preDownEvent.getY() - event.getY()) > touchSlop) {

						isTouchMove = true;
					}
					if (isTouchMove) {
						// 滑动操作
						logger.debug("onTouchEventImpl-beginMove");
						isMoving = true;
						if (renderEngine != null) {
							renderEngine.onTouch(null, lastDownEvent);
							renderEngine.onTouch(null, event);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// After every up, the controller hook runs again at 80, 160 and 240 ms. The
				// runnable reposts itself while its counter, starting at 3, is still positive
				// before decrementing, so the run at 320 ms does nothing.
				mainHandler.postDelayed(new Runnable() {
					private int remaining = 3;
					@Override
					public final void run() {
						if (remaining -- > 0) {
							ProviderFactory.getWallpaperProvider().getEngineController().onEngineStart();
							mainHandler.postDelayed(this, 80);
						}
					}
				}, 80);
				// while moving, the up event is passed on directly
				if (isMoving) {
					if (renderEngine != null) {
						renderEngine.onTouch(null, event);
					}
					break;
				}

				// This local shadows the field; a null result keeps the launcher stored from
				// earlier.
				String currentLauncher = DeviceStateUtil
						.getCurrentLauncher(ProviderFactory.getContext());
				if (currentLauncher != null) {
					this.currentLauncher = currentLauncher;
					logger.debug("getCurrentLauncher-" + this.currentLauncher);
				} else {
					logger.warn("getCurrentLauncher-null");
				}
				if (this.currentLauncher == null) {
					logger.error("isLauncherLegal(mCurrentLauncherName=null)");
					logger.error("isLauncherLegal(mCurrentLauncherName=null)");
				} else {
					// This launcher is accepted without a lookup. Any other must match an entry
					// from PetSysStatusPreference, or legalLauncher becomes false. With no
					// launcher known, legalLauncher stays true and no click is synthesised.
					if ("com.bbk.launcher2".equals(this.currentLauncher)) {
						// this launcher is treated as legal
					} else {
						String[] legalLaunchers = PetSysStatusPreference
								.getInstance().getLegalLaunchers();
						legalLauncher = false;
						for (String launcher : legalLaunchers) {
							if (this.currentLauncher.equals(launcher)) {
								legalLauncher = true;
								break;
							}
						}
						logger.debug("isLauncherLegal-{}-{}", this.currentLauncher,
								legalLauncher);
					}
				}
				if(!legalLauncher){
					logger.debug("is a click of touch event,post click after 150ms");
					// After 150 ms, if no tap command marked the click handled and the wallpaper
					// is still visible, lastDownEvent is sent as a down and then, with its action
					// changed, as an up.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public final void run() {
							if (!clickHandled) {
								logger.debug("touch click event not handled.send click event");
								clickHandled = true;
								if(judgeWallpaperVisibleDelayed() && renderEngine != null ){
									renderEngine.onTouch(null, lastDownEvent);
									lastDownEvent.setAction(MotionEvent.ACTION_UP);
									renderEngine.onTouch(null, lastDownEvent);
								}
							}
						}
					}, 150);
				}
				break;
			}
		} else if (renderEngine != null) {
			if (MotionEvent.ACTION_MOVE == event.getAction()) {
				long currentTime = System.currentTimeMillis();
				// Moves are forwarded at most once per 100 ms, or once per 500 ms when the sdk
				// function is enabled. With 100 ms, moves at t, t+60 and t+130 deliver t and
				// t+130, and t+60 is dropped.
				long delta = 100;
				if (Function.sdk.isEnable()) {
					delta = 500;
				}
				if (currentTime - lastMoveTime > delta) {
					logger.info("event:{}", event);
					renderEngine.onTouch(null, event);
					lastMoveTime = currentTime;
				}
			} else {
				// Down, up and all other actions are never throttled.
				renderEngine.onTouch(null, event);
			}
		}
	}
}
