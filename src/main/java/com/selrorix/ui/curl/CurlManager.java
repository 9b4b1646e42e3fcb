/*
 * Runs a page-curl wallpaper browser made of a CurlView and a CurlControl overlay stacked in a
 * FrameLayout, with this object receiving the view's curl and screen events. bind must run before
 * the other methods, because it builds the views and fetches the banner-state ResourceItem; unbind
 * tears them down. Curl start, flips and curl end move the item between pages, log tracking
 * events, toggle provider panels while a home return is pending, and start, pause, resume or
 * activate the registered Controllable listeners. Engine progress is shared through EngineLoader's
 * static load state, ready flag and show counter.
 */
package com.selrorix.ui.curl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IUserProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.Controllable;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.component.provider.impl.Reserved;
import com.fenrovel.component.provider.impl.ServiceLoader;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppEventListener;
import app.util.EngineLoader;
import app.util.HomeLauncher;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushMessagePreference;
import app.util.ScreenEventListener;
import app.util.ViewMode;

public class CurlManager implements AppEventListener, ScreenEventListener {
	private Logger logger = LoggerFactory.getLogger(CurlManager.class);
	private Context context;
	private FrameLayout container;
	private CurlView curlView;
	private CurlControl overlay;
	private ResourceItem wallpaperProvider;
	private Reserved engineCallback;
	private boolean unbound;
	/**
	 * Set by onShow and onHide; outside a home return, onDestroy re-checks neighbours and logs
	 * loading finish only when it is set, then clears it.
	 */
	private boolean flipped;
	/**
	 * True after a forward flip and false after a backward one; onDestroy resets it at every curl
	 * end.
	 */
	private boolean gotoNext;

	public interface ReturnCallback {
		public void onReturn();
	}

	public static boolean isIsolateMode() {
		return HomeLauncher.isHomePending();
	}

	private boolean canUnbind = true;

	public final void bind(Context context) {
		logger.info("bindCurl");
		unbound = false;
		this.context = context;
		// The list is recreated on each bind, so listeners added earlier are dropped, and
		// addPageListener does nothing until bind has run.
		pageListeners = new ArrayList<Controllable>();
		curlView = new CurlView(context);
		curlView.setPageListener(this);
		curlView.setEventListener(this);
		curlView.clearPages();
		curlView.setBackgroundColor(Color.TRANSPARENT);
		curlView.setFlipEndListener(new ReturnCallback() {
			public void onReturn() {
				returnToCurrentWallpaper();
			}
		});
		// Readiness is granted here only when no render engine is running and no home return is
		// pending; otherwise it is set later, for example by onStart.
		if (!(ProviderFactory.getRenderEngineProvider().isEngineRunning() || HomeLauncher
				.isHomePending())) {
			EngineLoader.setReady(true);
		}
		// The logs and the view-mode mapping read this item's getDescription as the next id and
		// getThumbnailPath as the previous id.
		wallpaperProvider = ProviderFactory.getLockscreenProvider()
				.getBannerState();
		wallpaperProvider.setListener(new ResourceItem.ResourceItemListener() {
		});
		overlay = new CurlControl(context);
		// Liking makes the shown item the next wallpaper, logs it, refreshes the overlay and
		// neighbours, resumes page listeners, turns the lockscreen module on if it is off and
		// refreshes the cash-slide preview.
		overlay.setLikeClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				logger.info("[setLike]");
				ProviderFactory.getLockscreenProvider().markLiked();

				WallpaperSetting.setNextWallpaper(wallpaperProvider.getName());
				wallpaperProvider.setName(wallpaperProvider.getName());

				IUaMap uaMap = UaTracker.creatUaMap().append("id",
						wallpaperProvider.getName());
				UaTracker.log(UaEvent.curlpage_set_lockscreen, uaMap);

				overlay.setLike();
				refreshUi();

				if (pageListeners != null) {
					for (Controllable one : pageListeners) {
						one.resume();
					}
				}
				if (!ProviderFactory.getLockscreenProvider().isEnable()) {
					ProviderFactory.getLockscreenProvider().refreshModuleStatus(
							true);
				}
    			ProviderFactory.getCashSlideProvider().refreshPreview();
			}
		});
		overlay.setListener(new CurlControl.ViewStateChecker() {
			public boolean shouldHideViews() {
				return HomeLauncher.isHomePending();
			}
		});
		// Add order sets the stacking: the curl view at the bottom, the overlay root above it, and
		// the hidden download-info view on top.
		container = new FrameLayout(context);
		container.addView(curlView);
		container.addView(overlay.getRootLayout());
		overlay.getDownloadInfo().setVisibility(View.GONE);
		container.addView(overlay.getDownloadInfo());

		curlView.setPageSource(overlay);
		checkNewWallpaper();
	}

	/**
	 * Clears the view's listeners before releasing its renderer, then drops the views, the item's
	 * listener, page listeners, context and engine callback; the null-guarded methods then skip
	 * their work until bind runs again.
	 */
	public final void unbind() {
		logger.info("unbind curl");
		unbound = true;
		if (canUnbind) {
			if (curlView != null) {
				curlView.setPageListener(null);
				curlView.setEventListener(null);
				curlView.releaseRenderer();
			}
			if (wallpaperProvider != null) {
				wallpaperProvider.setListener(null);
			}
			wallpaperProvider = null;
			curlView = null;
			overlay.release();
			overlay = null;
			if (container != null) {
				container.removeAllViews();
			}
			container = null;
			if (pageListeners != null) {
				pageListeners.clear();
			}
			context = null;
			engineCallback = null;
			unbound = false;
		}
	}

	/**
	 * Uses curlView directly, so it may be called only between bind and unbind.
	 */
	public final void setCurlEnabled(boolean enabled) {
		curlView.setTouchable(enabled);
	}

	public final void setEngineLoader(final ServiceLoader loader) {
		this.engineLoader = loader;
	}

	private ServiceLoader engineLoader;
	private List<Controllable> pageListeners;

	public final void addPageListener(Controllable listener) {
		if (pageListeners != null) {
			pageListeners.add(listener);
		}
	}

	public final void setEngineCallback(final Reserved callback) {
		this.engineCallback = callback;
	}

	public final FrameLayout getContainer() {
		return container;
	}

	/**
	 * Does nothing unless bound. A pending home return first enters preview mode and is cleared,
	 * then the engine is marked ready with load state 0 and the view and neighbours are refreshed.
	 */
	public final void onStart(final boolean isIsolateCurlMode) {
		logger.info("[onStart] isIsolateCurlMode:{} curlUiManager is null:{}",
				isIsolateCurlMode, overlay == null);
		if (curlView != null) {
			if (HomeLauncher.isHomePending()) {
				enterPreviewMode();
				HomeLauncher.setHomePending(false);
			}
			EngineLoader.setReady(true);
			EngineLoader.setLoadState(0);
			curlView.refreshCurlView();
			checkNewWallpaper();
		}
	}

	/**
	 * Skipped when wallpaper recommendations are off; the refresh runs later on the main thread,
	 * so each step null-checks in case unbind ran first.
	 */
	public final void notifyNewWallpaper() {
		logger.info("notifyHasNewWallpaper");
		if (!PushMessagePreference.getInstance().isWallpaperRecommendedEnabled()) {
			return ;
		}
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (wallpaperProvider != null) {
					wallpaperProvider.getVersion();
				}
				if (overlay != null) {
					overlay.show();
				}
				checkNewWallpaper();
				if (curlView != null) {
					curlView.refreshCurlView();
				}
			}
		});
	}

	/**
	 * Does nothing when unbound; curlView is used without a check because bind and unbind set and
	 * clear it together with wallpaperProvider.
	 */
	private void checkNewWallpaper() {
		if (wallpaperProvider != null) {
			logger.info("[checkNew] NextWallpaperId:{} PrevWallpaperId:{}",
					wallpaperProvider.getDescription(),
					wallpaperProvider.getThumbnailPath());

			// view mode: 0 both neighbours, 1 no previous, 2 no next, 3 neither
			if (wallpaperProvider.getDescription() == null) {
				if (wallpaperProvider.getThumbnailPath() == null) {
					ViewMode.setMode(3);
				} else {
					ViewMode.setMode(2);
				}
			} else {
				if (wallpaperProvider.getThumbnailPath() == null) {
					ViewMode.setMode(1);
				} else {
					ViewMode.setMode(0);
				}
			}
			
			// The hint animates when the item holds more than one entry and is not downloaded
			// (example: size 3, not downloaded), or when there is no next id and cash-slide
			// display is on with new content; otherwise it stops.
			if (wallpaperProvider.getSize() > 1 && !wallpaperProvider.isDownloaded()) {
				curlView.startFlip();
				IUaMap uaMap = UaTracker.creatUaMap().append("id",wallpaperProvider.getDescription());
				UaTracker.log(UaEvent.curlpage_push_new, uaMap);
			} else if (wallpaperProvider.getDescription() == null && Function.show_cashslide.isEnable() && PushMessagePreference.getInstance().isCashslideHasNew()) {
				curlView.startFlip();
			} else {
				curlView.stopFlip();
			}

		}
	}

	public final void setCurlVisible(boolean visible) {
		if (visible) {
			curlView.setVisibility(View.VISIBLE);
		}else{
			curlView.setVisibility(View.GONE);
		}
		if (overlay != null) {
			overlay.setProgressVisible(visible);
		}
	}

	/**
	 * Skips if unbound by the time it runs on the main thread; true only flags the next page for a
	 * later refresh, false refreshes the curl page now.
	 */
	public final void refreshCashSlideImage(final boolean resetRefreshTime) {
		logger.info("refreshCahSlideImage");
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				if (curlView == null) {
					return;
				}
				if (resetRefreshTime) {
					curlView.setNeedRefreshNext();
				} else {
					curlView.refreshCurlPage();
				}
			}
		});
	}

	public final void requestRender() {
		if (curlView != null) {
			curlView.setCurlEnabled();
		}
	}

	/**
	 * Called only while a home return is pending: it shows the cash slide, hides it inside the
	 * curl view and logs a back close when that feature is on, sets load state 1, and schedules
	 * onScreenOff.
	 */
	private void enterPreviewMode() {
		ProviderFactory.getCashSlideProvider().setVisible(true);
		if (Function.show_cashslide.isEnable()) {
			curlView.setNeedHideCashSlide();
			IUaMap uaMap = UaTracker.creatUaMap().append("ua_action", "back");
			UaTracker.log(UaEvent.task_view_close, uaMap);
		}

		if (Function.show_spotify.isEnable()) {
			ProviderFactory.getSpotifyProvider().showSpotify();
		}

		EngineLoader.setLoadState(1);
		// 500 ms, or 3000 ms with the show counter raised when an engine is already running;
		// onScreenOff proceeds only once EngineLoader reports loaded.
		int delay = 500;
		if (ProviderFactory.getRenderEngineProvider().isEngineRunning()) {
			EngineLoader.incShowCount();
			delay = 3000;
		}
		TaskRunner.getInstance().postToMainDelayed(new Runnable() {
			@Override
			public void run() {
				onScreenOff();
			}
		}, delay);
	}

	/**
	 * Acts only when an engine is running or a home return is pending; it always clears the
	 * pending flag, refreshes the item, hides the like view and resumes listeners.
	 */
	public final void returnToCurrentWallpaper() {
		String currentId = ProviderFactory.getRenderEngineProvider().getEngineName();
		logger.info("[returnCurWallpaper] getCurPreviewID:{}",currentId);
		if (ProviderFactory.getRenderEngineProvider().isEngineRunning()|| HomeLauncher.isHomePending()) {
			String wallpaperId = WallpaperSetting.getWallpaper();
			logger.info("[returnCurWallpaper] wallpaperId:{}", wallpaperId);
			boolean shouldRefresh = true;
			if(HomeLauncher.isHomePending()){
				enterPreviewMode();
				// If the saved wallpaper equals the engine's name, for example both "w7", the view
				// refresh is skipped and the engine is marked ready with load state 0.
				if(wallpaperId!=null&&wallpaperId.equals(currentId)){
					shouldRefresh=false;
				}
			}
			wallpaperProvider.refreshState();
			HomeLauncher.setHomePending(false);
			overlay.likeView.setVisibility(View.GONE);
			if(shouldRefresh){
				curlView.runPendingRefresh();
				refreshUi();
			}else{
				EngineLoader.setLoadState(0);
				EngineLoader.setReady(true);
				refreshUi();
			}
			if (pageListeners != null) {
				for (Controllable one : pageListeners) {
					one.resume();
				}
			}
		}

	}

	private void setEngineTouchEnabled(boolean enable) {
		logger.debug("[switchEngineTouchEvent()] [enable:{}]", enable);
		ProviderFactory.getRenderEngineProvider().setTouchEnabled(enable);
		logger.debug("[switchEngineTouchEvent()] [setTouchEnabled:{}]", enable);
	}

	public final void onPause() {
		logger.info("[onPause]");
		if (curlView != null)
			curlView.onPause();
	}

	public final void onResume() {
		logger.info("onResume");
		if (curlView != null) {
			curlView.onResume();
			if (!(ProviderFactory.getRenderEngineProvider().isEngineRunning() || HomeLauncher
					.isHomePending())) {
				EngineLoader.setReady(true);
			}
			if (overlay != null) {
				overlay.onRefreshLike();
			}
		}
	}

	/**
	 * Forward flip with load state 2. With no next id it logs an open or open-new event and hides
	 * the cash slide; otherwise the item loads its next entry, marks it read and logs it if not
	 * downloaded.
	 */
	@Override
	public final void onShow() {
		gotoNext = true;
		flipped = true;
		EngineLoader.setLoadState(2);
		if (wallpaperProvider != null) {
			if (wallpaperProvider.getDescription() == null) {
				logger.info("goto store");
				if (Function.show_cashslide.isEnable()) {
					IUaMap uaMap = UaTracker.creatUaMap();
					if (PushMessagePreference.getInstance().isCashslideHasNew()) {
						UaTracker.log(UaEvent.task_view_open_new, uaMap);
					} else {
						UaTracker.log(UaEvent.task_view_open, uaMap);
					}

				}

				ProviderFactory.getCashSlideProvider().setVisible(false);
			} else {
				wallpaperProvider.load();
				wallpaperProvider.markReaded();
				logger.debug("CurlControl gotoNext curPreviewId={}, nextWallpaperId={}",
								wallpaperProvider.getName(),
								wallpaperProvider.getDescription());
				if (!wallpaperProvider.isDownloaded()) {
					IUaMap uaMap = UaTracker.creatUaMap().append("id",
							wallpaperProvider.getName());
					UaTracker.log(UaEvent.curlpage_push_new_curl, uaMap);

				}

				logger.debug("========= gotoNext  m_cur_index {}",
						wallpaperProvider.getName());
				IUserProvider provider = ProviderFactory.getUserProvider();
				IUserProvider.UserEvent flipTimes = IUserProvider.UserEvent.flip_times;
				provider.refreshUser();
			}

		}
	}

	/**
	 * Backward flip, needing a bound manager. Outside a home return the item steps back and is
	 * marked read; during one a left close is logged when cash-slide display is on, and the cash
	 * slide is shown.
	 */
	@Override
	public final void onHide() {
		gotoNext = false;
		flipped = true;
		EngineLoader.setLoadState(2);
		if (!HomeLauncher.isHomePending()) {
			wallpaperProvider.prePage();
			logger.debug("========= gotoPre m_cur_id {}",
					wallpaperProvider.getName());
			wallpaperProvider.markReaded();
			IUserProvider provider = ProviderFactory.getUserProvider();
			IUserProvider.UserEvent flipTimes = IUserProvider.UserEvent.flip_times;
			provider.refreshUser();
		} else {
			if (Function.show_cashslide.isEnable()) {
				IUaMap uaMap = UaTracker.creatUaMap().append("ua_action", "left");
				UaTracker.log(UaEvent.task_view_close, uaMap);
			}
			ProviderFactory.getCashSlideProvider().setVisible(true);
		}
	}

	@Override
	public final void onDestroy() {
		logger.info("[curlEnd]");
		if (HomeLauncher.isHomePending()) {
            if (Function.show_cashslide.isEnable() && !ProviderFactory.getCashSlideProvider().getPreviewFlag()) {
				// Copied because the posted runnable runs after gotoNext has been reset below.
				final boolean wasGoto = gotoNext;
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						logger.info("show cashslide isGoto:{}", wasGoto);
						ProviderFactory.getCashSlideProvider().showCashSlide(
								ProviderFactory.getContext(), wasGoto);
					}
				});
			}

            if (Function.show_spotify.isEnable()) {
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						logger.info("show spotify");
						ProviderFactory.getSpotifyProvider().showSpotify();
					}
				});
			}

            gotoNext = false;
		} else {
			// Ends the overlay's curl, re-checks neighbours after a flip, and sets each listener
			// active according to whether loading is idle.
			gotoNext = false;
			if (overlay != null) {
				overlay.onCurlEnd();
			}
			if (flipped) {
				checkNewWallpaper();

				IUaMap uaMap = UaTracker.creatUaMap().append("id",
						wallpaperProvider.getName());
				UaTracker.log(UaEvent.curlpage_loading_finish, uaMap);
			}
			if (pageListeners != null) {
				for (Controllable one : pageListeners) {
					one.setActive(EngineLoader.isLoadIdle());
				}
			}
			flipped = false;
		}
	}

	/**
	 * Curl start: during a home return with a side feature on, the view hides the cash slide; then
	 * the overlay curl and every page listener start.
	 */
	@Override
	public final void onLoad() {
		logger.info("onTouchDown");
		if ((Function.show_cashslide.isEnable() ||
        		Function.show_spotify.isEnable()) 
        		&& HomeLauncher.isHomePending()) {
			curlView.setNeedHideCashSlide();
		}

		if (overlay != null) {
			overlay.onStartCurl();
		}
		if (pageListeners != null) {
			for (Controllable one : pageListeners) {
				one.start();
			}
		}
	}

	/**
	 * Runs only while bound and outside a home return, comparing the item's name with the engine's
	 * name.
	 */
	@Override
	public final void onLock() {
		logger.info("[updateEngine()] ProviderFactory.getRenderEngineProvider().getEngineName():{}",
				ProviderFactory.getRenderEngineProvider().getEngineName());
		if (curlView != null && !HomeLauncher.isHomePending()) {
			logger.info("[updateEngine()]");
			// When the names match, loading finishes at once with load state 0. When they differ,
			// the counter rises, the state becomes 1 and the overlay, if present, starts a load
			// through engineLoader.
			if (wallpaperProvider.getName() != null
					&& wallpaperProvider.getName().equals(
							ProviderFactory.getRenderEngineProvider().getEngineName())) {
				EngineLoader.setLoadState(0);
				if (overlay != null) {
					overlay.onEngineLoadFinish();
				}
				if (curlView != null) {
					curlView.notifyAlphaChanged();
				}
			} else {
				EngineLoader.incShowCount();
				EngineLoader.setLoadState(1);
				if (overlay != null) {
					overlay.onStartLoadEngine();
					if (engineLoader != null) {
						engineLoader.load();
					}
				}

				WallpaperSourceData localWallpaper = ProviderFactory.getUiProvider().getResourceLookup().findResourceByName(wallpaperProvider.getName());
				// A failed lookup counts as not static; static local wallpapers finish through
				// onScreenOff after 1000 ms.
				boolean isLocalWallpaper = localWallpaper != null ? "static"
						.equals(localWallpaper.getType()) : false;
				if (isLocalWallpaper) {
					TaskRunner.getInstance().postToMainDelayed(
							new Runnable() {
								@Override
								public void run() {
									onScreenOff();
								}
							}, 1000);
				}

			}
		}

	}

	@Override
	public final void onUnlock() {
		setEngineTouchEnabled(true);
	}

	@Override
	public final void onScreenOn() {
		setEngineTouchEnabled(false);
	}

	/**
	 * The show counter is reset before onLoadFinished, which then decrements it.
	 */
	@Override
	public final void onScreenOff() {
		if (EngineLoader.isLoaded()) {
			logger.info("[notInfromEngineUpdate()] waitingLoadEngineCount:{}", EngineLoader.getShowCount());
			EngineLoader.resetShowCount();
			onLoadFinished();
		}
	}

	/**
	 * The show counter is decremented on every call while bound, whether or not canShowEngine let
	 * the load complete.
	 */
	public final void onLoadFinished() {
		logger.info("[onLoadFinishedNotify()] waitingLoadEngineCount :{}", EngineLoader.getShowCount());
		if (wallpaperProvider != null) {
			if (EngineLoader.canShowEngine()) {
				EngineLoader.setLoadState(0);
				if (overlay != null) {
					overlay.onEngineLoadFinish();
				}
				if (curlView != null) {
					curlView.notifyAlphaChanged();
				}
				ProviderFactory.getCashSlideProvider().recyclePreview();
			}
			EngineLoader.decShowCount();
		}
	}

	/**
	 * Acts only when the card is reported mounted. It reloads the engine from the item's path and
	 * posts a toast that needs a bound context.
	 */
	public final void onSdcardRemove() {
		logger.info("onSdcardRemove");
		if (ProviderFactory.getStatusProvider().isSdcardMounted()) {
			if (wallpaperProvider == null) {
				return;
			}
			wallpaperProvider.unload();
			String filepath = wallpaperProvider.getPath();
			logger.info("loadEngine");
			if (engineLoader != null) {
				engineLoader.loadByName(filepath);
				refreshUi();
			}
			if(curlView!=null){
				refreshUi();
			}
			TaskRunner.getInstance().runOnMainThread(new Runnable() {
				public void run() {
					IntentUtils
							.makeToast(context,
									context.getResources().getString(
											R.string.curl_sdcar_mount),
									Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public final void onSdcardMount() {
		logger.info("onSdcardMount");
		if (ProviderFactory.getStatusProvider().isSdcardMounted()) {
			if (wallpaperProvider != null) {
				wallpaperProvider.setPath(null);
			}
			refreshUi();
		}
	}



	/**
	 * While loading is idle, the main thread disables the lockscreen wallpaper state and pauses
	 * every listener.
	 */
	@Override
	public final void onTick() {
		if (EngineLoader.isLoadIdle()) {
			TaskRunner.getInstance().runOnMainThread(new Runnable() {
				public void run() {
					ProviderFactory.getLockscreenProvider().getWallpaperState()
                    	.setEnabled(false);
					if (pageListeners != null) {
						for (Controllable one : pageListeners) {
							one.pause();
						}
					}
				}
			});
		}
	}

	@Override
	public final void onUnload() {
		if (EngineLoader.isLoadIdle()) {
			if (overlay != null) {
				overlay.onSurfaceReady();
			}
		}
	}

	/**
	 * No-op unless both curlView and overlay exist; it returns the overlay to its curl-end state.
	 */
	private void refreshUi() {
		logger.info("refreshUi");
		if (curlView != null && overlay != null) {
			checkNewWallpaper();
			curlView.refreshCurlView();
			overlay.onCurlEnd();
		}
	}


}
