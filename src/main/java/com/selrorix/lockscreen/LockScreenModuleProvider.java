/*
 * Implements the lock screen module for the provider framework. It picks the process type by
 * whether the app's wallpaper is set, and answers session start and end by syncing with other
 * packages. It holds shared state: a custom controller that shadows the default until refreshState
 * clears it, the visibility flag, the registered intent handler, and a wallpaper-state client
 * bound on first request. getController returns a new LockScreenActivityHandler on every call.
 */
package com.selrorix.lockscreen;

import android.content.Intent;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.SessionProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.Completable;
import com.fenrovel.component.provider.impl.IntentHandler;
import com.fenrovel.component.provider.impl.LockScreenController;
import com.fenrovel.component.provider.impl.RemoteServiceBinder;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.component.provider.impl.StateChecks;
import com.selrorix.lockscreen.main.LockScreen;
import com.selrorix.lockscreen.main.LockscreenWallpaperManager;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.ActivityLifecycle;
import app.util.LockScreenExtension;
import app.util.LockStatusHandler;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.LuaNotifyHandler;
import app.util.ServiceLifecycle;
import app.util.UnlockAction;

public abstract class LockScreenModuleProvider extends AbstractModuleProvider
		implements SessionProvider {

	@Override
	protected void onCreate() {
		// Registers the lock-status and Lua-notify handlers with the cross provider when the
		// module is created.
		super.onCreate();
		logger.info("lockscreen create");
		ProviderFactory.getCrossProvider().registerHandler(new LockStatusHandler());
		ProviderFactory.getCrossProvider().registerHandler(new LuaNotifyHandler());
	}

	@Override
	protected IStatusProvider.PROCESS_TYPE startProcess() {
		// With the app's own wallpaper set the module runs as the wallpaper process, otherwise as
		// the lockscreen process. requestUnlock logs unlock types only in the lockscreen case.
		return SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext()) ? IStatusProvider.PROCESS_TYPE.wallpaper
				: IStatusProvider.PROCESS_TYPE.lockscreen;
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.lockscreen;
	}

	private Logger logger = LoggerFactory
			.getLogger(LockScreenModuleProvider.class);

	private final StateChecks cardStore = new UnlockAction();

	private final LockScreenController defaultView = new DefaultLockScreenController();

	/**
	 * Set by getTimerOther and cleared by refreshState; while set, getTimer returns it in place of
	 * defaultView.
	 */
	private LockScreenController customView = null;

	/**
	 * getPreviewFlag returns null until setVisible is first called.
	 */
	private Boolean enableState = null;

	private final LockerCommandHandler statusHolder = new LockerCommandHandler();
	private IntentHandler callback;
	private RemoteServiceBinder client;

	@Override
	public final void startSession() {
		// Turns the module on locally and tells other packages to shut theirs down;
		// receiveSyncModule handles the same operations coming in.
		refreshModuleStatus(true);
		sendSyncModule(new Intent(),
				IModuleProvider.MODULE_METHOD.sync_package,
				"lockscreen_shutdown");
	}

	@Override
	public final void endSession() {
		// Sends lockscreen_prepare so that a receiving package whose module is enabled starts its
		// own session.
		sendSyncModule(new Intent(),
				IModuleProvider.MODULE_METHOD.sync_package,
				"lockscreen_prepare");
	}

	@Override
	public void receiveSyncModule(Intent paramIntent, String fromPackage,
			String operation) {
		logger.debug(
				"receiveSyncModule fromPackage:{} operation:{}", new Object[] {
						fromPackage, operation });
		// A shutdown from another package turns this module off. A prepare starts a session here
		// only if the module is enabled, and that session sends a shutdown back out.
		if ("lockscreen_shutdown".equals(operation))
			refreshModuleStatus(false);
		else if ("lockscreen_prepare".equals(operation))
			if (isEnable())
				startSession();
	}

	@Override
	public final Boolean getPreviewFlag() {
		return enableState;
	}

	@Override
	public final void setVisible(boolean visible) {
		enableState = visible;
	}

	@Override
	public final StateChecks getUserInfo() {
		return cardStore;
	}

	@Override
	public final synchronized LockScreenController getTimer() {
		// Returns the custom controller while one is set, else the default controller.
		if (customView != null)
			return customView;
		return defaultView;
	}

	@Override
	public final LockScreenController getTimerOther() {
		// Each call builds a new LockScreen and makes it the current controller, replacing any
		// earlier one.
		customView = new LockScreen();
		return customView;
	}

	@Override
	public final void refreshState() {
		customView = null;
	}

	@Override
	public final RemoteServiceBinder getWallpaperState() {
		try {
			// Binds the client once and reuses it afterwards. Its callback clears the field on
			// cancel, so the next call binds afresh, and binds the service again on complete. A
			// failure is logged, and the current value is returned, possibly null.
			if (client == null) {
				client = ProviderFactory.getUiProvider().bindService(ProviderFactory.getContext(),
						IUIProvider.BinderKey.lock_screen_client);
				client.registerCallback(new Completable() {
					@Override
					public final void onCancel() {
						client = null;
					}

					@Override
					public final void onComplete() {
						try {
							if (client != null)
								client.bindService();
						} catch (Exception e) {
							logger.error(e);
						}
					}
				});
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return client;
	}

	@Override
	public final void registerListener(IntentHandler intentHandler) {
		this.callback = intentHandler;
	}

	@Override
	public final boolean removeListener(IntentHandler intentHandler) {
		boolean flag = false;
		// Clears the listener only when the caller is the registered one, and reports whether it
		// did. LockScreenActivityHandler.onStart relies on this to tear down only its own
		// controller.
		if (this.callback == intentHandler) {
			this.callback = null;
			flag = true;
		}
		return flag;
	}

	@Override
	public final IntentHandler getConfig() {
		return this.callback;
	}

	@Override
	public final ResourceItem getBannerState() {
		return LockscreenWallpaperManager.getInstance();
	}

	@Override
	public final ServiceLifecycle getBridge() {
		return statusHolder;
	}

	@Override
	public final ActivityLifecycle getController() {
		// Returns a new handler on every call, so no two activities share per-activity state.
		return new LockScreenActivityHandler();
	}

	@Override
	public LockScreenExtension getSettings() {
		return null;
	}

	/**
	 * The module keeps nothing to set up before the homepage opens; the unlock that follows does
	 * the work.
	 */
	@Override
	public final void prepareHomepage() {
	}

	/**
	 * The card builds its own view; the module keeps nothing to set up first.
	 */
	@Override
	public final void prepareCardView() {
	}

	/**
	 * The module keeps no like state; the like itself goes to the server from the curl overlay.
	 */
	@Override
	public final void markLiked() {
	}

}
