/*
 * Module provider that owns at most one CurlManager and forwards the curl-page interface calls to
 * it. createCurlView creates and binds the manager on its first call; later calls request a render
 * and reuse the same manager. showCurlPage, which onStop also calls, unbinds the manager on the
 * main thread and drops it. Actions sent across processes arrive at receiveSyncModule, run on the
 * main thread and are matched by action string; notifyNewWallpaper and notifyWallpaperLoadFinished
 * send two of those actions. Each forwarding method does nothing when no manager exists.
 */
package com.selrorix.ui.curl;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ICurlPageProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.Controllable;
import com.fenrovel.component.provider.impl.Reserved;
import com.fenrovel.component.provider.impl.ServiceLoader;

import app.util.Logger;
import app.util.LoggerFactory;

public class CurlModuleProvider extends AbstractModuleProvider implements
		ICurlPageProvider {

	private CurlManager curlControl;

	private Logger logger = LoggerFactory.getLogger(CurlModuleProvider.class);

	@Override
	protected void onCreate() {
		super.onCreate();
		// An event action handler is registered with the cross provider when the module is
		// created.
		ProviderFactory.getCrossProvider().registerHandler(new EventActionHandler());
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.curlpage;
	}

	@Override
	protected void onStop() {
		// Stopping the module releases the manager through showCurlPage before the base class
		// stops.
		showCurlPage();
		super.onStop();
	}

	@Override
	public void receiveSyncModule(Intent intent, String process_type, final String action) {
		// The null checks run inside the posted task because the manager may have been dropped by
		// the time it runs.
		TaskRunner.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if ("HasNewWallpaper".equals(action)) {
					if (curlControl != null) {
						curlControl.notifyNewWallpaper();
					}
				} else if ("show_curlpage".equals(action)) {
					if (curlControl != null) {
						curlControl.setCurlVisible(true);
					}
				} else if ("hide_curlpage".equals(action)) {
					if (curlControl != null) {
						curlControl.setCurlVisible(false);
					}
				} else if ("wallpaperloadfinished".equals(action)) {
					if (curlControl != null) {
						curlControl.onLoadFinished();
					}
				}
			}
		});
	}

	@Override
	public final View createCurlView(Context context, boolean isIsolateMode) {
		// Only the first call creates the manager; isIsolateMode is only logged.
		if (curlControl == null) {
			curlControl = new CurlManager();
			curlControl.bind(context);
			logger.debug("[buildFrom(.)] [attach : {}]", isIsolateMode);
		} else {
			logger.debug("[buildFrom(.)] [curlControl is not null]");
			curlControl.requestRender();
		}
		// Returns the container of the manager that is current, whether new or reused.
		return curlControl.getContainer();
	}

	@Override
	public final void showCurlPage() {
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (curlControl == null) {
					return;
				}
				curlControl.unbind();
				// Clearing the field makes the next createCurlView build a new manager.
				curlControl = null;

			}
		});
	}

	@Override
	public final void notifyNewWallpaper() {
		// Sends the action with a null process type; receiveSyncModule passes it on to the
		// manager's notifyNewWallpaper.
		sendSyncModule(new Intent(), IModuleProvider.MODULE_METHOD.sync_process, null, "HasNewWallpaper");
	}

	@Override
	public final void notifyWallpaperLoadFinished() {
		// Sent to the lockscreen process, where receiveSyncModule calls onLoadFinished.
		sendSyncModule(new Intent(), IModuleProvider.MODULE_METHOD.sync_process, IStatusProvider.PROCESS_TYPE.lockscreen, "wallpaperloadfinished");
	}

	@Override
	public final void setCurlEnabled(boolean enabled) {
		if (curlControl != null) {
			curlControl.setCurlEnabled(enabled);
		}
	}

	@Override
	public final void hideCurlPage() {
		if (curlControl != null) {
			curlControl.onPause();
		}
	}

	@Override
	public final void resumeCurlPage() {
		if (curlControl != null) {
			curlControl.onResume();
		}
	}

	@Override
	public final void setEngineCallback(Reserved callback) {
		if (curlControl != null) {
			curlControl.setEngineCallback(callback);
		}
	}

	@Override
	public final void addPageListener(Controllable callback) {
		if (curlControl != null) {
			curlControl.addPageListener(callback);
		}
	}

	@Override
	public final void setEngineLoader(ServiceLoader loader) {
		if (curlControl != null) {
			curlControl.setEngineLoader(loader);
		}
	}

	@Override
	public final void returnToCurrentWallpaper() {
		if (curlControl != null) {
			curlControl.returnToCurrentWallpaper();
		}
	}

	@Override
	public final void resetCurlPage() {
		// resetCurlPage forwards to onSdcardRemove.
		logger.info("onSdcardRemove");
		if (curlControl != null) {
			curlControl.onSdcardRemove();
		}
	}

	@Override
	public final void releaseCurlPage() {
		// releaseCurlPage forwards to onSdcardMount.
		logger.info("onSdcardMount");
		if (curlControl != null) {
			curlControl.onSdcardMount();
		}
	}

	@Override
	public final void setCurlVisible(boolean isVisble) {
		logger.info("[onStart] isIsolateCurlMode:{}", isVisble);
		if (curlControl != null) {
			// The visibility flag is passed to the manager's onStart.
			curlControl.onStart(isVisble);
		}
	}

	@Override
	public final void setCurlTouchable(boolean isCurlTouchable) {
		logger.info("[refreshCashSlideImage]");
		if (curlControl != null) {
			curlControl.refreshCashSlideImage(isCurlTouchable);
		}
	}

	@Override
	public final boolean isCurlPageShown() {

		// Returns false when there is no manager; otherwise it returns CurlManager's static
		// isolate-mode state.
		return (curlControl != null) ? CurlManager.isIsolateMode() : false;
	}

}
