/*
 * Provides the live wallpaper module: it builds the rendering engine and its offset controller,
 * tracks which wallpaper id is shown or pending, and links the wallpaper process to other
 * processes through a binder. onCreate must run before createEngine, because the new engine is
 * attached to the offset controller made there, and onDestroy undoes the receiver registration.
 * Clients register under string keys through the binder, and dispatchAction and the flash callback
 * route action maps to them. setWallpaperPath raises a change flag that the engine's state machine
 * reads on its next visibility change, and applyWallpaper lowers it again.
 */
package com.fenrovel.livewallpaper;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.jni.NativeSurfaceUtil;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.IWallpaperProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.ActionFactory;
import com.fenrovel.component.provider.impl.EngineHolder;
import com.fenrovel.component.provider.impl.WallpaperEngineController;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;
import com.selrorix.plugin.module.tools.FenrovelException;

import app.util.ActivityLifecycle;
import app.util.IWallpaperClient;
import app.util.IWallpaperService;
import app.util.Logger;
import app.util.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class LiveWallpaperProvider extends AbstractModuleProvider implements IWallpaperProvider {
	private Logger logger = LoggerFactory.getLogger(LiveWallpaperProvider.class);
	/**
	 * Client binders keyed by tag; registerCallback adds to it and clearClient removes from it
	 * through the binder, and dispatchAction reads it.
	 */
	private Map<String, IWallpaperClient> clientBinders = new HashMap<String, IWallpaperClient>();

	private EngineHolder engine;
	private WallpaperEngineController frameManager;
	private ActivityLifecycle optionProvider = new PreviewActivityHandler();

	private ActionFactory flashCallback;

	/**
	 * Reset to false on each showToast call and set true by the cancel task; the repeat task stops
	 * re-showing once it is true.
	 */
	private boolean toastCancelled = false;

	/**
	 * Set by onDestroy and cleared by onCreate; the delayed task posted in onDestroy checks it, so
	 * a re-create within the delay skips the end call.
	 */
	private boolean destroyed = false;

	private LiveWallpaperUpdateReceiver updateReceiver;

	/**
	 * True from the moment setWallpaperPath sees a new id until the next applyWallpaper call;
	 * exposed through isWallpaperSet.
	 */
	private boolean paperChanged = false;
	/**
	 * Id last given to setTag; starts empty, and the init and pause states poll it until it is
	 * non-empty.
	 */
	private String paperId = "";

	@Override
	public final String getWallpaperPath() {
		return this.paperId ;
	}

	@Override
	public void onCreate() {
		// Timing is only logged when an engine exists and is not in preview; before any
		// createEngine call the engine is null, so nothing is logged.
		if (this.engine != null && !isWallpaperLocked()) {
			UaTracker.log(UaEvent.wallpaper_process_timing, null, true);
		}
		this.destroyed = false;
		ProviderFactory.getSuicideManagerProvider().onSuicideStart();

		int WIDTH = getContext().getResources().getDisplayMetrics().widthPixels;
		// Must exist before createEngine, which attaches the new engine to it.
		this.frameManager = new WallpaperOffsetAdjuster(WIDTH);

		LiveWallpaperUpdateReceiver receiver = new LiveWallpaperUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selrorix.foreground.start");
		filter.addAction("com.selrorix.foreground.close");
		filter.addAction("com.bbk.launcher.scene.entry");
		filter.addAction("com.bbk.launcher.scene.exit");
		filter.addAction("com.selrorix.resource.update");
		filter.addAction("action.com.selrorix.desktopmenu.CHANGE");
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction("com.selrorix.call.livewallpaper.STRING");
		filter.addAction("com.selrorix.call.livewallpaper.DDACTION");

		// Kept in a field so onDestroy can unregister this same instance.
		getContext().registerReceiver(receiver, filter);
		this.updateReceiver = receiver;
	}

	@Override
	public boolean isAutoCreate() {
		return false;
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.wallpaper;
	}

	@Override
	public final void setTag(String tag) {
		 this.paperId = tag ;
	}

	@Override
	public final String getId() {
		return "com.fenrovel.livewallpaper.FenrovelLiveWallpaper";
	}

	@Override
	public final Boolean getWallpaperId() {
		// Asks the client registered under the lock-screen key whether it is showing and returns
		// its boolean. Returns null when no client is registered, when the reply is not a map or
		// lacks the key, or when the call throws; the two checked exceptions are dropped without
		// logging.
		try {
			IActionMap actionMap = ActionCreator.createActionMap();
			actionMap.setEvent(EnumUtil.Event.lua_notify_show.name());
			actionMap.setAction("check");
			IAction action = dispatchAction(IUIProvider.BinderKey.lock_screen_client.name(), actionMap);
			if (action != null && action instanceof IActionMap) {
				IBooleanAction lockshow_action = (IBooleanAction) ((IActionMap) action).getValueByKey("com.selrorix.lockscreen.check.show");
				if (lockshow_action != null) {
					boolean show = lockshow_action.getBooleanValue();
					logger.debug("[notifyLockScreen] [IPC] [{}]", show);
					return show;
				}
			}
		} catch (FenrovelException e) {

		} catch (RemoteException e) {

		} catch (Exception e) {
			logger.error("", e);
		}
		return null;
	}

	@Override
	public final void showToast(String content, int type, int duration, String alert_title) {
		// Example: with duration 5000 the toast shows at 0, again at 1900 and 3800, is cancelled
		// at 5000, and the repeat task that wakes at 5700 sees the flag and stops.
		final Toast toast = IntentUtils.makeToast(ProviderFactory.getContext(), content, duration);
		this.toastCancelled = false;
		switch (type) {
		case 0: { // 默认toast
			LayoutInflater inflater = LayoutInflater.from(ProviderFactory.getContext());
			View toastRoot = inflater.inflate(R.layout.toast_layout_lib, null);
			TextView toastTitle = ((TextView) toastRoot.findViewById(R.id.toast_title));
			TextView toastContent = ((TextView) toastRoot.findViewById(R.id.toast_msg));

			// For type 0 alert_title must not be null; a blank title leaves the layout's own title
			// text in place.
			if (!alert_title.trim().isEmpty()) {
				toastTitle.setText(alert_title);
			}
			toastContent.setText(content);
			toast.setView(toastRoot);
			toast.setGravity(53, 0, 100);
		}
			break;
		default:
			break;
		}
		toast.setDuration(0);
		toast.show();
		// A duration of 2000 or less gets a single show, with no repeat or cancel task.
		if (duration > 2000) {
			TaskRunner.getInstance().postToMainDelayed(new Runnable() {
				@Override
				public void run() {
					if (!toastCancelled) {
						toast.show();
						// Reposts itself, so it runs every 1900 ms until the cancel task sets the
						// flag.
						TaskRunner.getInstance().postToMainDelayed(this, 1900);
					}
				}
			}, 1900);
			TaskRunner.getInstance().postToMainDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
					toastCancelled = true;
				}
			}, duration);
		}
	}

	@Override
	public void receiveSyncModule(Intent intent, String action, String broadactcast) {
		super.receiveSyncModule(intent, action, broadactcast);
		// Only the wallpaper process forwards the pushed action map; other process types get just
		// the base handling.
		if ("push_flash_props_show".equals(broadactcast) && ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.wallpaper) {
			IActionMap actionMap = intent.getParcelableExtra("action_map");
			ProviderFactory.getNotificationProvider().mapActions(actionMap);
		}
	}

	@Override
	public final ActionFactory getFlashCallback() {
		return flashCallback;
	}

	@Override
	public final void disconnectSurface(SurfaceHolder holder) {
		NativeSurfaceUtil.disconnectSurface(holder.getSurface(), Build.VERSION.SDK_INT);
	}

	@Override
	public final WallpaperService.Engine createEngine(WallpaperService service) {
		// Relies on onCreate having set frameManager; replaces any earlier engine holder, so later
		// calls see only the newest engine.
		this.engine = new FenrovelEngine(service);
		this.frameManager.attachEngine(engine.getEngine());
		return engine.getEngine();
	}

	@Override
	public final EngineHolder getEngineHolder() {
		return this.engine;
	}

	@Override
	public final void setWallpaperPath(String wallpaperid) {
		logger.info("onConfirmCurrentPaperIdByVivo:{}", wallpaperid);
		// Throws if wallpaperid is null; an id equal to the saved wallpaper changes nothing.
		if (!wallpaperid.equals(WallpaperSetting.getWallpaper())) {
			logger.info("onConfirmCurrentPaperIdByVivo:{},done!", wallpaperid);
			WallpaperSetting.setNextWallpaper(wallpaperid);
			this.paperChanged = true;

			if (this.engine != null) {
				// Calls the engine's visibility handler with its current visibility so the raised
				// flag is acted on without waiting for a real visibility change.
				this.engine.getEngine().onVisibilityChanged(this.engine.getEngine().isVisible());
			}
			logger.debug("liveWallPaperUpdated");
		}
	}

	@Override
	public final boolean isWallpaperSet() {
		return paperChanged;
	}

	@Override
	public final void applyWallpaper() {
		// Called by the init runnable and by the pause state before re-initialising, so one change
		// is not handled twice.
		paperChanged = false;
	}

	@Override
	public final boolean isWallpaperLocked() {
		// Returns the engine's preview flag, or false when no engine exists yet.
		boolean result = false;
		if (this.engine != null) {
			result = this.engine.getEngine().isPreview();
		}
		logger.debug("isLiveWallpaperInPreviewMode:" + result);

		return result;
	}

	@Override
	public final WallpaperEngineController getEngineController() {
		return frameManager;
	}

	@Override
	protected void onDestroy() {
		this.destroyed = true;
		// Runs after 10 seconds and makes the end call only if no onCreate has cleared the flag in
		// the meantime.
		TaskRunner.getInstance().postToMainDelayed(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					ProviderFactory.getSuicideManagerProvider().onSuicideEnd();
				}
			}
		}, 10000);
		// Nulled after unregistering so a second onDestroy does not unregister again.
		if (this.updateReceiver != null) {
			getContext().unregisterReceiver(this.updateReceiver);
			this.updateReceiver = null;
		}
		try {
			// Exceptions from the timing log or the base teardown are logged and not rethrown.
			if (this.engine != null && !isWallpaperLocked()) {
				UaTracker.logEndTime(UaEvent.wallpaper_process_timing, null);
			}
			super.onDestroy();
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Throws an unchecked exception for a null or empty key, returns null when no client is
	 * registered under it, and otherwise passes the map to that client and returns its reply.
	 */
	public final IAction dispatchAction(String binderKey, IActionMap actionMap) throws FenrovelException, RemoteException {
		if (TextUtils.isEmpty(binderKey)) {
			throw new RuntimeException("binderKey is NULL or empty string.");
		}
		IWallpaperClient client = clientBinders.get(binderKey);
		if (client == null) {
			return null;
		}

		return client.callAction(actionMap);
	}

	@Override
	public final IBinder getBinder() {
		logger.debug("onBind()");

		// Each call builds a new binder object; all of them share this provider's client map and
		// flash callback.
		return new IWallpaperService.BinderBase() {
			@Override
			public void registerClient(final String binderKey) throws RemoteException {
				// The callback captures binderKey, so flash actions go to the client that
				// registerCallback stored under that same key; until such a client exists
				// dispatchAction returns null. Errors are logged and give null.
				flashCallback = new ActionFactory() {
					@Override
					public IAction createAction(IActionMap actionMap) {
						IAction result = null;
						try {
							logger.info("notify binderKey:{} event:{}", binderKey, actionMap.getEvent());
							result = dispatchAction(binderKey, actionMap);
						} catch (Exception e) {
							logger.error(e);
						}
						return result;
					}
				};
			}

			@Override
			public void unregisterClient(String binderKey) throws RemoteException {
				// Clears the callback whatever key is given.
				flashCallback = null;
			}

			@Override
			public IAction invokeAction(IAction action) throws RemoteException {
				// The action must be an action map or the cast throws. Only events that resolve to
				// push are forwarded; any other event, or a null one, returns null.
				IActionMap actionMap = (IActionMap) action;
				String eventName = actionMap.getEvent();
				logger.debug("javaCallFlash() event={} actionMap={}", eventName, actionMap);
				IAction result = null;
				if (eventName != null && EnumUtil.Event.valueOfDefault(actionMap.getEvent()) == EnumUtil.Event.push) {
					result = ProviderFactory.getNotificationProvider().mapActions(actionMap);
				}
				return result;
			}

			@Override
			public void registerCallback(String tag, IBinder binder) throws RemoteException {
				logger.info("set client:{} this:{} binder:{}", tag, this, binder);
				IWallpaperClient client = IWallpaperClient.BinderBase.asInterface(binder);
				clientBinders.put(tag, client);
			}

			@Override
			public void clearClient(String tag) throws RemoteException {
				logger.info("remove client:{}", tag);
				clientBinders.remove(tag);
			}

			@Override
			public Bundle sendBundle(Bundle bundle) {
				return null;
			}

			@Override
			public void dispatchTouch(MotionEvent event) throws RemoteException {
				// Forwards the event with no view.
				ProviderFactory.getRenderEngineProvider().onTouch(null, event);
			}
		};
	}

	@Override
	public final ActivityLifecycle getLifecycle() {
		return this.optionProvider;
	}
}
