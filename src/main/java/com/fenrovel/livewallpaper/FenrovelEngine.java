/*
 * Layers a state machine, WallpaperStateFactory, on top of the render forwarding in
 * BaseWallpaperEngine. The constructor sets up a main-thread handler, the density scale and the
 * state factory. onCreate works out orientation, registers a receiver that toggles touch handling,
 * and starts or ends the lockscreen and isolate modules depending on preview status.
 * onSurfaceCreated moves the state to INIT, and onDestroy moves it to NULL and unregisters the
 * receiver. Commands, touches and visibility changes go to the current state, and visibility
 * changes also drive show-timing statistics, a cross-module action and a network task trigger.
 */
package com.fenrovel.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ITimingNetworkProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.livewallpaper.state.WallpaperStateFactory;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.KeyguardUtil;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ShortcutState;

public class FenrovelEngine extends BaseWallpaperEngine {
	/**
	 * Static, so every engine in the process shares it. A preview engine sets it on creation and a
	 * non-preview engine clears it on destroy; onCreate reads it to tell whether a preview ran
	 * before this engine.
	 */
	private static boolean previewActive = false;
	/**
	 * Starts at 10 and the constructor rescales it by densityDpi / 120; for example, at 480 dpi it
	 * becomes 480 / 120 * 10 = 40.
	 */
	private float dpScale = 10;
	final Logger logger = LoggerFactory.getLogger(FenrovelEngine.class);
	/**
	 * Set in onCreate to true when the measured width is less than the height, and returned by
	 * isEngineActive.
	 */
	private boolean portrait;
	private Handler mainHandler;
	private SelrorixBroadcastReceiver touchReceiver;
	/**
	 * Written by the receiver registered in onCreate from the handle_touch_event extra, which
	 * defaults to true; when false, onTouchEvent stops passing events to the current state.
	 */
	boolean handleTouchEvent = true;
	private ShortcutState displayController;
	/**
	 * Commands, touches and visibility changes all go to its current state, so it must exist
	 * before any of those callbacks arrive; the constructor creates it.
	 */
	WallpaperStateFactory stateFactory;
	
	/**
	 * When this is null, onCreate uses the screen size from the status provider instead.
	 */
	private Rect surfaceRect;
	/**
	 * Stored at the end of each onVisibilityChanged call, and compared on the next call to decide
	 * whether show timing is closed and restarted.
	 */
	private String currentWallpaperId;
	
	public final void postStateUpdate(){
		// Runs on the main looper, so the state is touched from the main thread. renderEngineReady
		// is called only when the runnable's flashLoadCompleted flag is true.
		mainHandler.post(new Runnable() {
			private final boolean flashLoadCompleted = false;
			@Override
			public final void run() {
				logger.debug("setFlashLoadCompleted={},mCurrentWallpaperState={}", 
						flashLoadCompleted, stateFactory.getCurrentState());
				if(flashLoadCompleted){
					stateFactory.getCurrentState().renderEngineReady();
				}
			}
		});
	}
	
	
	
	/**
	 * Calls the platform onCommand directly and skips the state delegation in onCommand below;
	 * TouchEventDispatcher.handleCommand returns through here.
	 */
	final Bundle dispatchCommand(String action, int x, int y, int z, Bundle extras,
			boolean resultRequested) {
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}
	
	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
			boolean resultRequested) {
		// Every command is answered by the current state, which produces the returned Bundle.
		return stateFactory.getCurrentState().sendCommand(action, x, y, z, extras, resultRequested);
	}



	FenrovelEngine(WallpaperService service) {
		super(service);
		logger.debug("FenrovelEngine Constructor,init");
		// Work posted here runs on the UI thread whichever thread posts it.
		mainHandler = new Handler(Looper.getMainLooper());
		dpScale = service.getResources().getDisplayMetrics().densityDpi / 120f * dpScale;
		displayController = new ShortcutState();
		// The states get a reference back to this engine.
		stateFactory = new WallpaperStateFactory(this);
	}

	

	public void onCreate(final SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		applyCurrentWallpaper();
		setTouchEventsEnabled(true);
		logger.debug("calculateOrientation");
		// For example, a surface 1080 wide and 1920 high gives portrait = true.
		int w = surfaceRect == null ? ProviderFactory.getStatusProvider().getScreenWidth() : surfaceRect.width();
		int h = surfaceRect == null ? ProviderFactory.getStatusProvider().getScreenHeight() : surfaceRect.height();
		portrait = w < h;
		touchReceiver = new SelrorixBroadcastReceiver() {
			@Override
			public final void handleReceive(Context context, Intent intent) {
				boolean result = intent.getBooleanExtra("handle_touch_event",
						true);
				handleTouchEvent = result;
			}
		};
		Context context = ProviderFactory.getContext();
		IntentFilter touchIntentFilter = new IntentFilter(
				"com.selrorix.suspend.HANDLETOUCH");
		touchIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered on the provider context rather than the service, and onDestroy unregisters it
		// on that same context.
		context.registerReceiver(touchReceiver, touchIntentFilter);

		// Preview engines only set the shared flag, while non-preview engines start the isolate
		// module.
		if (isPreview()) {
			previewActive = true;
		}
		if (!isPreview()) {
			ProviderFactory.getIsolateProvider().startModule();
		}

		// Taken when a preview engine ran before this non-preview engine inside the wallpaper
		// process. It logs a load event with the wallpaper id and, unless lockscreen and wallpaper
		// are set to be independent, ends the lockscreen session. Every other case starts the
		// lockscreen module.
		if (previewActive && !isPreview() && ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.wallpaper) {

			IUaMap paramMap = UaTracker.creatUaMap();
			paramMap.append("id", WallpaperSetting.getWallpaper());
			UaTracker.log(UaEvent.load_wallpaper, paramMap);
			if (!Function.lock_screen_and_wallpaper_independent.isEnable()) {
				ProviderFactory.getLockscreenProvider().endSession();
			}

			logger.info("send broadcast action.com.selrorix.lock.screen.global.setting");
		} else {
			ProviderFactory.getLockscreenProvider().startModule();
		}

	}
	
	@Override
	public void onTouchEvent(MotionEvent event) {
		// The superclass passes the raw event to the render engine first; the state gets it only
		// when touch handling is on and the event is non-null.
		super.onTouchEvent(event);
		logger.debug("onTouchEvent()={}||{}||{}||{}||{}", 
				event,stateFactory.getCurrentState(), isVisible(),handleTouchEvent);
		if (handleTouchEvent && event != null) {
			stateFactory.getCurrentState().onTouchEvent(event);
		}
	}



	@Override
	public void onDestroy() {
		logger.debug("onDestroy engine,isPreview:" + isPreview() + " this:" + this.hashCode());
		// With the controller null, later visibility callbacks skip the shortcut handling.
		displayController = null;
		// Only a non-preview engine clears the shared preview flag and restarts the modules; a
		// failure there is logged and teardown carries on.
		if (!isPreview()) {
			previewActive = false;
			try {
				ProviderFactory.getLockscreenProvider().startModule();
				ProviderFactory.getIsolateProvider().startModule();
			} catch (Throwable e) {
				logger.warn("", e);
			}
		}
		// The state goes to NULL before the receiver is unregistered and before the superclass
		// destroys the render side.
		stateFactory.setState(WallpaperStateFactory.WallpaperStateType.NULL);
		ProviderFactory.getContext().unregisterReceiver(touchReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		logger.debug("onVisibilityChanged visible:" + visible + " this:" + this.hashCode()
				+ " isPreview:" + isPreview() + ",currentWallpaperState:"
				+ stateFactory.getCurrentState() + ",wallpaperEngine:"
				+ ProviderFactory.getWallpaperProvider().getEngineHolder());
		logger.debug("WallpaperEngine onVisibilityChanged currentPaperId={}, paperId={}, processId={}, isShowPaper={}", 
				currentWallpaperId, WallpaperSetting.getWallpaper(), ProviderFactory.getStatusProvider().getPid(), 
				SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext()));
		
		// Read once here, used for timing below, and stored as currentWallpaperId at the end.
		String paperId = WallpaperSetting.getWallpaper();
		logger.debug("registWallpaperUpdate wallpaperID={}", paperId);
		// First branch: the engine is visible, this app's wallpaper is set and no id has been
		// recorded yet, so show timing starts for paperId. Second branch: the engine is visible
		// and the recorded id differs from the setting, so timing ends for the old id and starts
		// for the new one.
		if(visible && SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext()) && currentWallpaperId==null){
			IUaMap paramMap = UaTracker.creatUaMap();
			if(currentWallpaperId != null){
				paramMap.append("id",  currentWallpaperId);
				UaTracker.logEndTime(UaEvent.wallpaper_show_timing, paramMap);
			}else{
				logger.debug("registWallpaperUpdate currentPaperId==null");
				paramMap.append("id", paperId);
				UaTracker.log(UaEvent.wallpaper_show_timing, paramMap,true);
			}
		}else if(visible && currentWallpaperId != null && WallpaperSetting.getWallpaper()!=currentWallpaperId){
			logger.debug("registWallpaperUpdate currentPaperId!=null");
			IUaMap paramMap1 = UaTracker.creatUaMap();
			paramMap1.append("id",  currentWallpaperId);
			UaTracker.logEndTime(UaEvent.wallpaper_show_timing, paramMap1);
			
			IUaMap paramMap2 = UaTracker.creatUaMap();
			paramMap2.append("id", paperId);
			UaTracker.log(UaEvent.wallpaper_show_timing, paramMap2,true);
		}
		
		// When visible, a preview while another wallpaper is set marks the shortcut pending, and a
		// non-preview engine releases it. When hidden, the status service is stopped.
		if (visible) {
			if (displayController != null) {
				if (isPreview()) {
					if (!SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
						displayController.setPending(true);
					}
				} else {
					displayController.releaseShortcut();
				}
			}
		} else {
			ProviderFactory.getStatusProvider().stopService();
		}
		logger.info("onVisibilityChanged FenrovelLiveWallpaper.mWallpaperEngine:{},this:{}", ProviderFactory.getWallpaperProvider().getEngineHolder(), this);
		logger.debug("[notifyLockScreen] [onvisibility] [visible:{}] [lockscreen:{}]", visible,
				KeyguardUtil.isKeyguardSecure(ProviderFactory.getContext()));

		// Publishes visibility and preview status as 1 or 0 integers under the wallpaper event,
		// through the cross provider.
		IActionMap actionMap = ActionCreator.createActionMap();
		actionMap.setEvent(EnumUtil.Event.wallpaper.name());
		actionMap.setAction("visibilityChanged");
		actionMap.put("visibility",
				ActionCreator.createIntegerAction(visible ? 1 : 0));
		actionMap.put("isPreview", ActionCreator.createIntegerAction(isPreview() ? 1 : 0));
		ProviderFactory.getCrossProvider().bindActions(actionMap);

		// The state hears of the change after the action is bound. The network task fires only for
		// a visible non-preview engine while the network is available.
		stateFactory.getCurrentState().onVisibilityChanged(visible);
		if (visible && !isPreview() && ProviderFactory.getStatusProvider().isNetworkAvailable()) {
			ProviderFactory.getTimingNetworkProvider().triggerTask(ProviderFactory.getContext(), ITimingNetworkProvider.TRIGGER_TYPE.USER_OPERATION);
		}
		// Stored last, so the comparisons above always see the id from the previous call.
		currentWallpaperId = paperId;
	}
	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		logger.debug("onSurfaceCreated this:{},isPreview={}", hashCode(), isPreview());
		super.onSurfaceCreated(holder);
		// Each new surface resets the state to INIT, after the superclass has handed the surface
		// to the render engine.
		stateFactory.setState(WallpaperStateFactory.WallpaperStateType.INIT);
		logger.debug("onSurfaceCreated w={},h={},",getDesiredMinimumWidth(),getDesiredMinimumHeight());
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		logger.debug("onSurfaceDestroyed this:{}.isPreview={}", hashCode(), isPreview());
		super.onSurfaceDestroyed(holder);
	}
	
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		logger.debug("xOffset:" + xOffset + " yOffset:" + yOffset
				+ " xOffsetStep:" + xOffsetStep + " yoffsetstep:"
				+ yOffsetStep);
		// The controller receives the unpinned values, with xOffset going to onScaleChanged and
		// xOffsetStep to onOffsetChanged, before the superclass forwards them to the render
		// engine, which uses 0.5 in preview.
		ProviderFactory.getWallpaperProvider().getEngineController().onScaleChanged(xOffset);
		ProviderFactory.getWallpaperProvider().getEngineController().onOffsetChanged(xOffsetStep);
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
				xPixelOffset, yPixelOffset);
	}

	@Override
	public final boolean isEngineActive() {
		// Reports the orientation found in onCreate; WallpaperOffsetAdjuster reads it through the
		// engine holder.
		return portrait;
	}

	public static boolean isWallpaperRenderable(String wallpaperId) {
		// True when the render engine provider has a flag for the given id.
		return ProviderFactory.getRenderEngineProvider().hasFlag(wallpaperId);
	}
	
	public static void applyCurrentWallpaper() {
		ProviderFactory.getRenderEngineProvider().hasFlag(WallpaperSetting.getWallpaper());
	}
	
	/**
	 * Wraps the platform isPreview so that any throwable is logged and treated as not preview;
	 * many branches in this class depend on the result.
	 */
	public boolean isPreview(){
		try {
			return super.isPreview();
		} catch (Throwable e) {
			logger.warn("", e);
		}
		return false;
	}
	
}
